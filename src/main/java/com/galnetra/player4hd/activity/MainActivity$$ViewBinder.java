/*
 * Connects MainActivity to the views in its inflated layout and routes the menu clicks back into
 * it. bind looks up each id in the given source through the Finder, casts the view to the field's
 * declared type and stores it in the matching field of the target. For the five menu click frames
 * and the guide search button it also attaches a listener that forwards to target.onClick. unbind
 * sets each of those fields back to null, so it only makes sense after bind has filled them.
 */
package com.galnetra.player4hd.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnetra.player4hd.R;

/**
 * T is bounded by MainActivity so that bind and unbind can write the activity's package-visible
 * view fields directly.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is assigned in two steps: findRequiredView locates the id in source, then castView
   * converts it to the field's type. The quoted text names the field in the error that ButterKnife
   * raises when the id is missing or the view has the wrong type, so every id listed here must
   * exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'img'");
    target.img = finder.castView(view, R.id.imageView1, "field 'img'");
    view = finder.findRequiredView(source, R.id.main_contain, "field 'main_contain'");
    target.main_contain = finder.castView(view, R.id.main_contain, "field 'main_contain'");
    view = finder.findRequiredView(source, R.id.menu_lr_line_1, "field 'menu_lr_line1'");
    target.menu_lr_line1 = finder.castView(view, R.id.menu_lr_line_1, "field 'menu_lr_line1'");
    view = finder.findRequiredView(source, R.id.menu_lr_line_2, "field 'menu_lr_line2'");
    target.menu_lr_line2 = finder.castView(view, R.id.menu_lr_line_2, "field 'menu_lr_line2'");
    view = finder.findRequiredView(source, R.id.menu_lr_line_3, "field 'menu_lr_line3'");
    target.menu_lr_line3 = finder.castView(view, R.id.menu_lr_line_3, "field 'menu_lr_line3'");
    view = finder.findRequiredView(source, R.id.menu_lr_line_4, "field 'menu_lr_line4'");
    target.menu_lr_line4 = finder.castView(view, R.id.menu_lr_line_4, "field 'menu_lr_line4'");
    view = finder.findRequiredView(source, R.id.menu_lr_line_5, "field 'menu_lr_line5'");
    target.menu_lr_line5 = finder.castView(view, R.id.menu_lr_line_5, "field 'menu_lr_line5'");
    view = finder.findRequiredView(source, R.id.menu_lr_line_6, "field 'menu_lr_line6'");
    target.menu_lr_line6 = finder.castView(view, R.id.menu_lr_line_6, "field 'menu_lr_line6'");
    view = finder.findRequiredView(source, R.id.menu_selected, "field 'image_menu_seleted'");
    target.image_menu_seleted = finder.castView(view, R.id.menu_selected, "field 'image_menu_seleted'");
    view = finder.findRequiredView(source, R.id.menu_video, "field 'menu_video'");
    target.menu_video = finder.castView(view, R.id.menu_video, "field 'menu_video'");
    // The description names both the field and the method because this view is stored and also
    // gets a click listener; the same pattern repeats for the user, local, setting, exit and guide
    // button views.
    view = finder.findRequiredView(source, R.id.menu_video_click, "field 'menu_video_click' and method 'onClick'");
    target.menu_video_click = finder.castView(view, R.id.menu_video_click, "field 'menu_video_click'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the main thread
    // has finished with the first one. A quick double tap on a menu frame therefore reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Every bound click goes through the same target.onClick. That method decides by view id
      // which menu entry was pressed, and it drops the click while the activity's configuration
      // flag is still false.
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_user, "field 'menu_user'");
    target.menu_user = finder.castView(view, R.id.menu_user, "field 'menu_user'");
    view = finder.findRequiredView(source, R.id.menu_user_click, "field 'menu_user_click' and method 'onClick'");
    target.menu_user_click = finder.castView(view, R.id.menu_user_click, "field 'menu_user_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_local, "field 'menu_local'");
    target.menu_local = finder.castView(view, R.id.menu_local, "field 'menu_local'");
    view = finder.findRequiredView(source, R.id.offline_tips, "field 'offline_tips'");
    target.offline_tips = finder.castView(view, R.id.offline_tips, "field 'offline_tips'");
    view = finder.findRequiredView(source, R.id.menu_local_click, "field 'menu_local_click' and method 'onClick'");
    target.menu_local_click = finder.castView(view, R.id.menu_local_click, "field 'menu_local_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_setting, "field 'menu_setting'");
    target.menu_setting = finder.castView(view, R.id.menu_setting, "field 'menu_setting'");
    view = finder.findRequiredView(source, R.id.menu_setting_click, "field 'menu_setting_click' and method 'onClick'");
    target.menu_setting_click = finder.castView(view, R.id.menu_setting_click, "field 'menu_setting_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_exit, "field 'menu_exit'");
    target.menu_exit = finder.castView(view, R.id.menu_exit, "field 'menu_exit'");
    view = finder.findRequiredView(source, R.id.menu_exit_click, "field 'menu_exit_click' and method 'onClick'");
    target.menu_exit_click = finder.castView(view, R.id.menu_exit_click, "field 'menu_exit_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_contain, "field 'menu_contain'");
    target.menu_contain = finder.castView(view, R.id.menu_contain, "field 'menu_contain'");
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = finder.castView(view, R.id.main, "field 'main'");
    view = finder.findRequiredView(source, R.id.ll_welcome, "field 'll_welcome'");
    target.ll_welcome = finder.castView(view, R.id.ll_welcome, "field 'll_welcome'");
    view = finder.findRequiredView(source, R.id.guide_search_btn, "field 'guide_search_btn' and method 'onClick'");
    target.guide_search_btn = finder.castView(view, R.id.guide_search_btn, "field 'guide_search_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.framelayout_main, "field 'framelayout_main'");
    target.framelayout_main = finder.castView(view, R.id.framelayout_main, "field 'framelayout_main'");
  }

  /**
   * Only the field references are cleared here. After this call, any target code that reads these
   * fields gets null instead of a view.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.main_contain = null;
    target.menu_lr_line1 = null;
    target.menu_lr_line2 = null;
    target.menu_lr_line3 = null;
    target.menu_lr_line4 = null;
    target.menu_lr_line5 = null;
    target.menu_lr_line6 = null;
    target.image_menu_seleted = null;
    target.menu_video = null;
    target.menu_video_click = null;
    target.menu_user = null;
    target.menu_user_click = null;
    target.menu_local = null;
    target.offline_tips = null;
    target.menu_local_click = null;
    target.menu_setting = null;
    target.menu_setting_click = null;
    target.menu_exit = null;
    target.menu_exit_click = null;
    target.menu_contain = null;
    target.main = null;
    target.ll_welcome = null;
    target.guide_search_btn = null;
    target.framelayout_main = null;
  }
}

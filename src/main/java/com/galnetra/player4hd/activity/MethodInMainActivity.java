/*
 * Static helpers for RelativeLayout positioning and a spinning image animation. moveLine and the
 * two moveSeletedView overloads add layout rules to a view's existing params and make it visible.
 * showAnim and stopAnim start and clear the spin.
 */
package com.galnetra.player4hd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnetra.util.Rotate3DAnimation;

public class MethodInMainActivity {

    /**
     * @param rtl           主页面的view
     * @param tv            视频名的view
     */
    public static void moveLine(final RelativeLayout rtl, final View tv,
                         final int leftOfId) {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) tv
                .getLayoutParams();
        // addRule keeps one anchor per verb, so repeated calls move tv to the new anchor instead
        // of stacking anchors.
        rl.addRule(RelativeLayout.RIGHT_OF, leftOfId);
        rtl.updateViewLayout(tv, rl);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * @param rtl           主页面的view
     * @param view          标记线的view
     * @param tv            视频名的view
     */
    public static void moveSeletedView(RelativeLayout rtl, View view, View leftView, View tv) {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        // Stretches the marker from the left edge of leftView to the right edge of tv.
        rl.addRule(RelativeLayout.ALIGN_LEFT, leftView.getId());
        rl.addRule(RelativeLayout.ALIGN_RIGHT, tv.getId());
        rtl.updateViewLayout(view, rl);
        view.setVisibility(View.VISIBLE);
    }

    public static void showAnim(Rotate3DAnimation an, ImageView iv)
    {
        if(an == null)
        {
            // The pivot comes from the current size, so before layout it is 0,0. Each turn takes
            // 1500 ms, repeated 9000 times. The new animation is not handed back, so a caller
            // passing null gets a fresh one on every call.
            an = new Rotate3DAnimation(0.0F, 360.0F, iv.getWidth()/2, iv.getHeight()/2);
            an.setDuration(1500L);// 设置动画的时间
            an.setRepeatCount(9000);// 设置循环
        }
        iv.startAnimation(an);

    }

    public static void stopAnim(ImageView iv){
        iv.clearAnimation();
    }

    /**
     * Java chooses this overload when the marker's static type is ImageView. It behaves the same
     * as the View version.
     */
    public static void moveSeletedView(RelativeLayout rtl, ImageView view, View leftView, View tv) {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        rl.addRule(RelativeLayout.ALIGN_LEFT, leftView.getId());
        rl.addRule(RelativeLayout.ALIGN_RIGHT, tv.getId());
        rtl.updateViewLayout(view, rl);
        view.setVisibility(View.VISIBLE);
    }
}

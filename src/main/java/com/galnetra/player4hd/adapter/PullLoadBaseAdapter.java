/*
 * Lays out a flat list of items as rows of a fixed number of columns for a focus-driven list view.
 * Each list row is a RelativeLayout holding one FrameLayout cell per column, chained left to
 * right, and subclasses supply the item count and each item's view. getCount and getView map row
 * positions to item positions through numColumns, so that value must be set before the list asks
 * for rows. The focused column is kept in lastIndex, which the left/right key callbacks move.
 * Focus, pressed and normal backgrounds are painted from it, and D-pad clicks are sent through the
 * same listener as touch clicks.
 */
package com.galnetra.player4hd.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.View_FocusedListView;
import com.galnetra.util.IdManager;

public abstract class PullLoadBaseAdapter extends BaseAdapter implements View_FocusedListView.IFocusedListView {

    private static final String TAG = PullLoadBaseAdapter.class.getSimpleName();
    /**
     * 当前焦点对应的列
     */
    private int lastIndex = 0;
    private int columnsWidth;
    private int horizontalSpacing;
    private int numColumns;
    protected AdapterView.OnItemClickListener itemClickListener;
    private Context mContext;
    /**
     * Shared by every cell. It reads the item position stored in the cell's tag and reports the
     * cell's first child as the clicked view, with the position also passed as the id. Any
     * exception, such as a missing tag or a cell that is not a FrameLayout, is caught and the
     * click is dropped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    int position = (int) v.getTag(R.id.gridPositionTag);
                    if (position >= 0)
                        itemClickListener.onItemClick(null, ((FrameLayout) v).getChildAt(0), position, position);
                }
            } catch (Exception e) {
            }

        }
    };

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public int getColumnsWidth() {
        return columnsWidth;
    }

    public void setColumnsWidth(int columnsWidth) {
        this.columnsWidth = columnsWidth;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public PullLoadBaseAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // Rounds the item count up to whole rows. For example, 10 items in 3 columns give 10 % 3 =
        // 1 > 0, so 10 / 3 + 1 = 4 rows. numColumns must be positive here.
        return getItemCount() % numColumns > 0 ? getItemCount() / numColumns + 1 : getItemCount() / numColumns;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Converts the row index to the index of its first item and counts how many cells of this
        // row hold items. For example, with 10 items and 3 columns, row 3 starts at item 9, and 9
        // + 3 > 10, so only 1 cell is filled.
        int firstPosition = position * numColumns;
        int filledCells = firstPosition + numColumns > getItemCount() ? getItemCount() - firstPosition : numColumns;
        // A new row gets a Holder, which tags the row with itself, and then one cell per column.
        if (convertView == null) {
            RelativeLayout rLayout = new RelativeLayout(mContext);
            convertView = rLayout;
            holder = new Holder(convertView, numColumns);
            holder.position = position;
            FrameLayout lastLayout = null;
            for (int i = 0; i < numColumns; i++) {
                // Each cell after the first is placed to the right of the previous one. Only
                // filled cells get an item view.
                lastLayout = createFrameLayout(i == 0 ? null : holder.layouts[i - 1], rLayout, firstPosition, i, i < filledCells);
                holder.layouts[i] = lastLayout;
                if (i < filledCells)
                    lastLayout.setVisibility(View.VISIBLE);
                else
                    lastLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // A recycled row is expected to have been built with the same numColumns, because its
            // Holder's cell array is indexed up to numColumns.
            RelativeLayout rl = (RelativeLayout) convertView;
            holder = (Holder) rl.getTag();
            holder.position = position;
            FrameLayout frameLayout;
            for (int i = 0; i < numColumns; i++) {
                frameLayout = holder.layouts[i];
                if (i < filledCells) {
                    frameLayout.setVisibility(View.VISIBLE);
                    View conChildView = frameLayout.getChildAt(0);
                    // The cell is re-tagged so a click reports the item now shown, not the one
                    // shown before recycling.
                    frameLayout.setTag(R.id.gridPositionTag, firstPosition + i);
                    View retView = getItemView(firstPosition + i, conChildView, null);
                    // If the subclass reused the old child, it stays in place. Otherwise the old
                    // child is replaced, or the first item view is added to a cell that was empty.
                    if (retView != conChildView) {
                        if (conChildView != null) {
                            frameLayout.removeView(conChildView);
                        }
                        frameLayout.addView(retView);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells
                    // of a short last row stay aligned under the columns above.
                    frameLayout.setVisibility(View.INVISIBLE);
                }
            }

        }
        return convertView;
    }

    private FrameLayout createFrameLayout(FrameLayout preLayout, RelativeLayout rlayout, int firstPosition, int i,
            boolean add) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(columnsWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = horizontalSpacing;
        lp.leftMargin = horizontalSpacing;
        if (preLayout != null)
            lp.addRule(RelativeLayout.RIGHT_OF, preLayout.getId());
        // Each cell needs its own id because the next cell's RIGHT_OF rule refers to it.
        frameLayout.setId(IdManager.getSingleTon().getId());
        frameLayout.setTag(R.id.gridPositionTag, firstPosition + i);
        frameLayout.setOnClickListener(onClickListener);
        rlayout.addView(frameLayout, lp);
        // When add is false the cell stays childless. getView adds an item view once the row is
        // recycled for a position where that cell is filled.
        if (add) {
            View retView = getItemView(firstPosition + i, null, null);
            frameLayout.addView(retView);
        }
        return frameLayout;
    }

    /**
     * Attached as the row view's tag. position is the row index, compared with the current row in
     * onVerticalChange, and layouts holds the row's cells in column order.
     */
    private class Holder {
        private int position;
        private FrameLayout[] layouts;

        public Holder(View v, int numColumns) {
            layouts = new FrameLayout[numColumns];
            v.setTag(this);
        }
    }

    /**
    * 得到列表项的个数
    * @return
    */
    public abstract int getItemCount();

    /**
     * 得到列表项的视图
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public abstract boolean isDataLoadOver();

    /*
     * (non-Javadoc)
     * @see com.galnetra.player4hd.view.View_FocusedListView.IFocusedListView#onFocusedWillOut(int)
     */
    @Override
    public boolean onFocusedWillOut(int keyCode) {
        return true;
    }

    /** An empty cell of a new last row has no item view, so no frame to set. */
    private static void setFrameBackground(FrameLayout cell, int resid) {
        View frame = cell.findViewById(R.id.gridItem_frame);
        if (frame != null)
            frame.setBackgroundResource(resid);
    }

    /*
     * (non-Javadoc)
     * @see com.galnetra.player4hd.view.View_FocusedListView.IFocusedListView#onHorizontalChange(android.view.View, int)
     */
    @Override
    public boolean onHorizontalChange(View parent, int keycode) {
        // At either edge the key is not consumed here and true is returned with nothing repainted.
        // For example, with 3 columns, RIGHT at lastIndex 2 returns true. Any other key code
        // leaves lastIndex as is but still repaints the row.
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (lastIndex != 0) {
                    lastIndex--;
                } else {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (lastIndex != numColumns - 1) {
                    lastIndex++;
                } else {
                    return true;
                }
                break;
            default:
                break;
        }
        // 设置currentView的背景焦点框
        Holder holder = (Holder) parent.getTag();
        if (holder != null) {
            for (int i = 0; i < holder.layouts.length; i++) {
                setFrameBackground(holder.layouts[i],
                        i == lastIndex ? R.drawable.video_view_background_focused_selector
                                : R.drawable.video_view_background_selector);
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.galnetra.player4hd.view.View_FocusedListView.IFocusedListView#onVerticalChange(android.view.View, int)
     */
    @Override
    public void onVerticalChange(View v, int cur) {
        // cur is the row index of the focused row, and -1 means no row, which leaves this row
        // untouched. The focused row highlights its lastIndex column, so the column is kept when
        // moving up or down. Every other row is painted normal.
        Holder holder = (Holder) v.getTag();
        if (holder != null && cur != -1) {
            if (holder.position == cur) {
                // 设置currentView的背景焦点框
                for (int i = 0; i < holder.layouts.length; i++) {
                    setFrameBackground(holder.layouts[i],
                            i == lastIndex ? R.drawable.video_view_background_focused_selector
                                    : R.drawable.video_view_background_selector);
                }
            } else {
                for (int i = 0; i < holder.layouts.length; i++) {
                    setFrameBackground(holder.layouts[i], R.drawable.video_view_background_selector);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.galnetra.player4hd.view.View_FocusedListView.IFocusedListView#onPressed(android.view.View)
     */
    @Override
    public void onPressed(View v) {
        // The pressed background goes on the cell of the focused column of this row.
        Holder holder = (Holder) v.getTag();
        // An empty (hidden) cell of the last row is not pressed.
        if (holder != null && holder.layouts[lastIndex].getVisibility() == View.VISIBLE) {
            holder.layouts[lastIndex].findViewById(R.id.gridItem_frame).setBackgroundResource(
                    R.drawable.video_view_background_pressed);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.galnetra.player4hd.view.View_FocusedListView.IFocusedListView#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Clearing the pressed background first and then calling the shared listener gives D-pad
        // clicks the same item, position and id as a touch click on that cell.
        Holder holder = (Holder) v.getTag();
        // An empty (hidden) cell of the last row holds no item to click.
        if (holder != null && holder.layouts[lastIndex].getVisibility() == View.VISIBLE) {
            holder.layouts[lastIndex].findViewById(R.id.gridItem_frame).setBackgroundResource(
                    R.drawable.video_view_background_selector);
            onClickListener.onClick(holder.layouts[lastIndex]);
        }
    }
}

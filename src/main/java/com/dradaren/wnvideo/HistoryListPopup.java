/*
 * Popup that lists saved meeting history below an anchor view and reports the user's choice. The
 * constructor inflates the layout first and then wires a HistoryListAdapter to its RecyclerView,
 * so setPopCfg must run before initView. A row click or the cancel button passes an (index, entry)
 * pair to the caller's listener and then dismisses the popup. showAtLocation(parent, anchor)
 * places the popup under the anchor, narrows it to the anchor's width less the side margins, and
 * caps the list height to the screen.
 */
package com.dradaren.wnvideo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HistoryListPopup extends PopupWindow
{
    private View rootView = null;
    private HistoryListAdapter historyListAdapter;
    private ScrollView scrollView = null;
    private OnItemClickListener onItemClickListener = null;
    private int ScreenHeight = 0;
    private int topHeight = 0;

    /**
     * The context is held weakly and fetched again at each use. Every use expects it to still be
     * alive.
     */
    private WeakReference<Context> contextWeakReference;

    public interface OnItemClickListener
    {
        void onItemClick(int index, String info);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }
    public HistoryListPopup(Context context, ArrayList<String> List)
    {
        super(context, null, 0, R.style.Transparent_Dialog);
        // Stored before setPopCfg, which needs it to inflate the layout.
        contextWeakReference=new WeakReference<>(context);
        setPopCfg();
        initView(List);
    }

    private void setPopCfg()
    {
        rootView = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.layout_history_pop, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        this.setContentView(rootView);
    }

    private void initView(ArrayList<String> List)
    {
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        TextView cancelView = (TextView)rootView.findViewById(R.id.tv_cancer);
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        recyclerView.setLayoutManager(new LinearLayoutManager(contextWeakReference.get(), LinearLayoutManager.VERTICAL, false));
        historyListAdapter = new HistoryListAdapter(contextWeakReference.get());
        recyclerView.setAdapter(historyListAdapter);

        // The screen height is read once here and reused by every later showAtLocation.
        ScreenHeight = getAndroidScreenHeight();
        historyListAdapter.update(List);

        historyListAdapter.setOnItemClickListener(new HistoryListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int index, String info)
            {
                // The caller's listener must be set before a row is clicked.
                onItemClickListener.onItemClick(index, info);
                dismiss();
            }
        });
        // The cancel button reports index -1, which clears the history
        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onItemClickListener.onItemClick(-1, "");
                dismiss();
            }
        });
    }

    public int getAndroidScreenHeight()
    {
        WindowManager wm = (WindowManager)contextWeakReference.get().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public void showAtLocation(View parent, View Anchor)
    {
        int leftMargin = dpToPx(20);
        int[] viewRect_onScreen = new int[2];
        Anchor.getLocationInWindow(viewRect_onScreen);
        // The popup's top sits 5 dp below the anchor's bottom, in window coordinates, and its left
        // edge is 20 dp in from the parent's.
        topHeight = viewRect_onScreen[1] + Anchor.getHeight() + dpToPx(5);
        // This calls PopupWindow's four-argument showAtLocation, not this two-view overload.
        showAtLocation(parent, Gravity.TOP, leftMargin, topHeight);

        // Leaves a 20 dp margin on each side of the anchor's width. The resizing below happens
        // after the popup is shown; setLayoutParams lays the views out again.
        int rootWidth = Anchor.getWidth() - leftMargin *  2;
        int itemHeight = dpToPx(45);
        // Limit the list height when it would run past the bottom of the screen
        if(ScreenHeight < topHeight + historyListAdapter.getItemCount() * itemHeight)
        {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            // Example at density 3: screen 2000 px, top 400 px, item 135 px. Twelve items need
            // 1620 px, and 400 + 1620 exceeds 2000, so the scroll area gets 2000 − 400 − 270 =
            // 1330 px, leaving two item heights free.
            layoutParams.height = ScreenHeight - topHeight - itemHeight * 2;
            scrollView.setLayoutParams(layoutParams);
        }

        View rootLayout = rootView.findViewById(R.id.layout_history_pop);
        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        rootLayoutParams.width = rootWidth;
        rootLayout.setLayoutParams(rootLayoutParams);
    }
    private int dpToPx(float dp) {
        // The result is truncated to whole pixels. At density 3, 20 dp gives 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, contextWeakReference.get().getResources().getDisplayMetrics());
    }
}

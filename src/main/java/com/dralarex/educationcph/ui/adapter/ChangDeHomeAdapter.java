/*
 * Supplies nine fixed home entries, each pairing the label in homeTexts with the drawable at the
 * same index in homeIcons. getCount reports 9, and getView reads both arrays by position. Inflated
 * rows are reused through the viewHolder kept as the view tag.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangDeHomeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Labels and icons are matched by index, so both arrays must keep the same order and hold at
     * least getCount() entries, since getView indexes them directly.
     */
    private String[] homeTexts = new String[] { "必修课程", "选修课程", "自选课程", "推荐课程", "个人信息", "我的消息", "我的收藏", "常见问题", "学习流程" };
    private int[] homeIcons = new int[] { R.drawable.icon_changde_1, R.drawable.icon_changde_2, R.drawable.icon_changde_3, R.drawable.icon_changde_4,
            R.drawable.icon_changde_5, R.drawable.icon_changde_6, R.drawable.icon_changde_7, R.drawable.icon_changde_8, R.drawable.icon_changde_9 };

    private List<HashMap<String, Object>> list;
    
    public ChangDeHomeAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than a data object. Returns
        // null once position reaches the count of 9.
        if (position >= getCount())
            return null;

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder vh;
        View v = null;
        if (convertView == null) {
            vh = new viewHolder();
            // A row is inflated only when no recycled view is offered. Its two child views are
            // looked up once and kept in the holder tag, so later calls skip findViewById.
            v = inflater.inflate(R.layout.item_changde_home, null);
            vh.iv = (ImageView) v.findViewById(R.id.home_icon);
            vh.text = (TextView) v.findViewById(R.id.home_text);
            v.setTag(vh);
        } else {
            v = convertView;
            vh = (viewHolder) v.getTag();
        }
        
        vh.text.setText(homeTexts[position]);
        vh.iv.setImageResource(homeIcons[position]);
        
        return v;
    }
    
    View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        }
    };
    public class viewHolder {
        public ImageView iv;
        public TextView text;
    }

    @Override
    public int getCount() {
        // Hardcoded to match the nine entries in homeTexts and homeIcons; a larger value would
        // make getView index past the arrays.
        return 9;
    }
    
    /**
     * Collects the "path" value of every map whose "type" parses to the integer 2, in list order.
     * For example, maps with types 1, 2, 2 yield the paths of the last two. A map lacking either
     * key, or a type that is not an integer string, throws.
     */
    private String[] getImagePaths(List<HashMap<String, Object>> list) {
        List<String> listPaths = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = list.get(i);

            if (Integer.parseInt(map.get("type").toString()) == 2) {
                listPaths.add(map.get("path").toString());
            }
        }

        String[] out = new String[listPaths.size()];
        listPaths.toArray(out);

        return out;
    }

}

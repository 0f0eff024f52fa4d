/*
 * List adapter that turns each AdItem into a row built entirely in code: an icon on the left, an
 * arrow and a "Free" badge pinned right, and a title and message column between them. getView
 * ignores the recycled view and builds a fresh row on every call. The icon shows a placeholder
 * resource until AsyncImageView loads the item's icon URL. Sizes are in dp multiplied by
 * DisplayUtil's density and truncated to whole pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvano.lib.ui.AsyncImageView;

import java.util.List;

public class MoreListAdapter
        extends BaseAdapter
{

    public MoreListAdapter(Context context, List list)
    {
        items = list;
        this.context = context;
    }

    public int getCount()
    {
        // A null list counts as empty, so the list simply shows no rows.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int i)
    {
        return items != null ? (AdItem)items.get(i) : null;
    }

    public long getItemId(int i)
    {
        // The position doubles as the ID, so IDs follow positions and change whenever the list
        // order changes.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        RelativeLayout layout = new RelativeLayout(context);
        // Padding is 10.8 dp truncated to pixels; at density 1.5 that is 16.2, giving 16 px on
        // every side.
        int padding = (int)(DisplayUtil.getDensity() * 10.8D);
        layout.setPadding(padding, padding, padding, padding);
        AsyncImageView iconView = new AsyncImageView(context);
        // IDs 1 and 2 only need to be unique within this row, since the RelativeLayout rules below
        // refer to the icon and the badge through them.
        iconView.setId(1);
        iconView.setImageResource(Helpers.getIdentifier(context, "telvano_more_icon"));
        // The icon is 49 dp square, e.g. 98 px at density 2.0.
        android.widget.RelativeLayout.LayoutParams iconParams = new android.widget.RelativeLayout.LayoutParams((int)(49F * DisplayUtil.getDensity()), (int)(49F * DisplayUtil.getDensity()));
        layout.addView(iconView, iconParams);
        ImageView arrowView = new ImageView(context);
        arrowView.setImageResource(Helpers.getIdentifier(context, "telvano_more_arrows"));
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow is bottom-aligned with the icon and pinned to the parent's right edge.
        layoutparams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutparams.setMargins(0, 0, (int)(3F * DisplayUtil.getDensity()), 0);
        layout.addView(arrowView, layoutparams);
        TextView freeView = new TextView(context);
        freeView.setText("Free");
        freeView.setId(2);
        freeView.setTextColor(-1184275);
        freeView.setTextSize(9F);
        freeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        freeView.setGravity(Gravity.CENTER);
        freeView.setBackgroundResource(Helpers.getIdentifier(context, "telvano_more_free"));
        // With no vertical rule the badge sits at the top right, above the arrow, which is aligned
        // to the icon's bottom.
        layoutparams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(freeView, layoutparams);
        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setTextColor(-14665902);
        titleView.setTextSize(16F);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, 0, (int)(3F * DisplayUtil.getDensity()));
        textColumn.addView(titleView, titleParams);
        TextView messageView = new TextView(context);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setSingleLine(true);
        messageView.setTextColor(-7368558);
        messageView.setTextSize(12F);
        messageView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textColumn.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT width is cut down by the RIGHT_OF and LEFT_OF rules, so the column fills
        // only the space between icon and badge; the single-line texts are ellipsized at the end
        // once they exceed it.
        layoutparams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
        layoutparams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        layoutparams.addRule(RelativeLayout.LEFT_OF, freeView.getId());
        layoutparams.setMargins((int)(8F * DisplayUtil.getDensity()), 0, 0, 0);
        layout.addView(textColumn, layoutparams);
        // Item data is applied after the row is built, so a null item still yields a complete row
        // with the placeholder icon and empty texts.
        AdItem item = (AdItem)items.get(i);
        if(item != null)
        {
            iconView.setImageUrl(context, item.iconUrl);
            titleView.setText(item.title);
            messageView.setText(item.message);
        }
        return layout;
    }

    private Context context;
    private List items;
}

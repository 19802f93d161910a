package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.SimpleIME;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GifGridAdapter2 extends BaseAdapter {
    ArrayList<String> items = new ArrayList<String>();
    private LayoutInflater inflater;
    int count = 0;
    Context context = null;
    String baseDir;
    int itemSize;

    public Object getItem(int i) {
        return getItemPath(i);
    }

    public GifGridAdapter2(Context context, ArrayList<String> items, int count, String baseDir, int columnCount) {
        this.context = context;
        this.items.clear();
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        this.items.addAll(items);
        this.count = count;
        this.baseDir = baseDir;
        // Uses integer division. For example, a width of 1080 with 4 columns gives 270, minus
        // dpToPx(24); if that is 72, itemSize is 198. A columnCount of zero throws
        // ArithmeticException.
        itemSize = DisplayUtils.getScreenWidth() / columnCount - DisplayUtils.dpToPx(24);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return count;
    }

    public String getItemPath(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder holder = null;
        // Size and child lookups happen only when a row is inflated; recycled views reuse them
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gif_item_row, null);
            holder.background = (RelativeLayout)convertView.findViewById(R.id.lybg);
            // Each cell is 12dp taller than it is wide.
            holder.background.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize + DisplayUtils.dpToPx(12)));
            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageView);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // The listener is replaced on every bind, because a recycled view would otherwise send the
        // file of the position it showed before.
        holder.background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SimpleIME)context).sendGif(baseDir + "/" + items.get(position));
            }
        });
        Glide.with(context).load("file://" + baseDir + "/" + items.get(position)).into(holder.image);

        return convertView;
    }

    class ViewHolder {
        RelativeLayout background;
        ImageView image;
    }

}

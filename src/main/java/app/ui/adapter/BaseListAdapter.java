/*
 * Shared base for the list adapters. It keeps the item list, the context, an inflater built from
 * that context and a square image size that subclasses use in getView.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> items;
    protected int imageSize;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter must not be queried after this call, since getCount and getItem read the list.
     */
    public void clear() {
        this.items = null;
        this.context = null;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

}

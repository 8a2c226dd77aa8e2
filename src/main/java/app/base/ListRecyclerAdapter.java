/*
 * Keeps an adapter-owned list of T for a RecyclerView and hands each item to a view holder that
 * binds itself. The list-taking constructor copies the caller's items into a fresh ArrayList, so
 * later structural changes to the caller's list do not reach the adapter. setItems, addItems,
 * removeItemAt and clearAll change that list and then send the matching RecyclerView notification.
 * onBindViewHolder gives each holder a reference to the adapter before binding, and isLastItem
 * reads it later. extraData and extraPosition are free slots that holders can read, and setting
 * either one refreshes every row.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRecyclerAdapter<T> extends BaseRecyclerAdapter<ListRecyclerAdapter.BaseViewHolder2> {
  public Context context;
  public LayoutInflater inflater;
  public OnItemClickListener itemClickListener;
  public OnItemLongClickListener itemLongClickListener;
  /**
   * Initialised here and again in each constructor; getItems returns this same list, so edits made
   * through it send no notification.
   */
  private List<T> items = new ArrayList<>();
  private T extraData;
  /**
   * Stays 0 until setExtraPosition is called.
   */
  private int extraPosition;

  public ListRecyclerAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    items = new ArrayList<>();
  }

  public ListRecyclerAdapter(final Context context, final List<T> items) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = new ArrayList<>();
    this.items.addAll(items);
  }

  /**
   * Throws IndexOutOfBoundsException for a bad position. The range-changed call passes the new
   * size as the count, so rows from position onward rebind with their new position; e.g. removing
   * index 2 of 5 sends (2, 4).
   */
  public void removeItemAt(final int position) {
    items.remove(position);
    notifyItemRemoved(position);
    notifyItemRangeChanged(position, items.size());
  }

  /**
   * A null argument is ignored and keeps the current items, while an empty list clears them. A
   * full refresh is sent because old and new contents are not compared.
   */
  public void setItems(final List<T> targets) {
    if (targets != null) {
      this.items.clear();
      this.items.addAll(targets);
      notifyDataSetChanged();
    }
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
    this.itemLongClickListener = itemLongClickListener;
  }

  /**
   * Both extra setters refresh every row, so holders rebind and can read the new value through
   * getAdapter.
   */
  public void setExtraPosition(int extraPosition) {
    this.extraPosition = extraPosition;
    notifyDataSetChanged();
  }

  public void setExtraData(T t) {
    extraData = t;
    notifyDataSetChanged();
  }


  @Override public int countItems() {
    return items.size();
  }

  /**
   * The adapter is set before bindData, so getAdapter and isLastItem already work while the holder
   * binds.
   */
  @Override public void onBindViewHolder(BaseViewHolder2 holder, int position) {
    holder.setAdapter(ListRecyclerAdapter.this);
    holder.bindData(getItem(position), position);
  }

  /**
   * A null list is ignored. Only the appended range is notified, starting at the old size; e.g. 3
   * items plus 2 new ones notifies positions 3 and 4.
   */
  public void addItems(List<T> ts) {
    if (ts != null && items != null) {
      final int start = items.size();
      items.addAll(ts);
      notifyItemRangeInserted(start, ts.size());
    }
  }

  public void clearAll() {
    items.clear();
    notifyDataSetChanged();
  }

  /**
   * Linear search using equals on each stored item; returns the first matching index, or -1 when
   * none matches.
   */
  public int indexOfItem(T t) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals(t)) {
        return i;
      }
    }
    return -1;
  }

  public List<T> getItems() {
    return items;
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside 0..size-1.
   */
  public T getItem(final int position) {
    return items.get(position);
  }

  public T getExtraData() {
    return extraData;
  }

  public int getExtraPosition() {
    return extraPosition;
  }

  /**
   * The holder's bindData is empty, so binding it leaves the wrapped view as it was.
   */
  @Override public ListRecyclerAdapter.BaseViewHolder2 createHolderFromView(View view) {
    return new BaseViewHolder2(view) {
      @Override public void bindData(Object o, int position) {

      }
    };
  }

  /**
   * Holder base for a model type M; subclasses implement bindData, which onBindViewHolder calls
   * with the item at that position.
   */
  public abstract static class BaseViewHolder2<M> extends RecyclerView.ViewHolder {
    ListRecyclerAdapter adapter;

    /**
     * Uses viewGroup only for layout params and passes attachToRoot false, because RecyclerView
     * attaches the item view itself.
     */
    public BaseViewHolder2(ViewGroup viewGroup, @LayoutRes int layoutId) {
      super(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
    }

    public BaseViewHolder2(View view) {
      super(view);
    }

    public abstract void bindData(final M data, final int position);

    public Context getContext() {
      return itemView.getContext();
    }

    /**
     * Returns false until setAdapter has run; otherwise compares the holder's position with
     * size-1, so with 4 items only position 3 counts as last.
     */
    public boolean isLastItem() {
      if (adapter == null) {
        return false;
      } else {
        return adapter.getItems().size() - 1 == getPosition();
      }
    }

    public void setAdapter(ListRecyclerAdapter adapter) {
      this.adapter = adapter;
    }

    public ListRecyclerAdapter getAdapter() {
      return adapter;
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
  }
}

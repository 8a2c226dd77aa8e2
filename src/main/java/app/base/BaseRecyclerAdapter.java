package app.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  // 获取Item的总数
  public abstract int countItems();

  @Override
  public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

  @Override
  public abstract void onBindViewHolder(VH holder, int position);

  /**
   * 通过View来创建Holder
   *
   * @param view View
   */
  public abstract VH createHolderFromView(View view);

  /**
   * 清除items中的所有数据
   */
  public void clearItems(List<?> items) {
    // Size is read before clear(), because the removal range needs the old count.
    final int size = items.size();
    items.clear();
    notifyItemRangeRemoved(0, size);
  }

  /**
   * 在某个位置添加Item
   */
  public <T> void addItem(List<T> items, T item, int position) {
    // position must be within 0..size. The list changes before the notify.
    items.add(position, item);
    notifyItemInserted(position);
  }

  /**
   * 通知某个Item已被移除
   */
  public void removeItem(List<?> items, int position) {
    // Only notifies, so the caller removes the element first; the list may be empty by then.
    notifyItemRemoved(position);
  }

  /**
   * 移动某个item
   */
  public void swapItems(List<?> items, int fromPosition, int toPosition) {
    // Swaps the list only; no change is sent to the adapter.
    Collections.swap(items, fromPosition, toPosition);
  }
}

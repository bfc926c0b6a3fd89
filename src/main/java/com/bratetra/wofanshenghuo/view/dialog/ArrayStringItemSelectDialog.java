/*
 * Shows a list of strings in a full-width panel at the bottom of the screen, reports the tapped
 * entry's index and text, then closes. The setters copy in the items and the optional per-row
 * colors, and both go to a RecyclerView adapter when the view is created, so they must be set
 * before that. A cancel view closes the dialog without a callback.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratetra.base.dialog.NormalDialog;
import com.bratetra.wofanshenghuo.R;

import java.util.ArrayList;
import java.util.List;

public class ArrayStringItemSelectDialog extends NormalDialog {

  private ArrayList<String> items;

  private ItemSelectListener itemSelectListener;

  private ArrayList<Integer> itemColors;

  /**
   * Copies the list, so later changes by the caller do not reach the adapter; the color at index i
   * applies to the item at index i.
   */
  public ArrayStringItemSelectDialog setItemColors(List<Integer> colors) {
    itemColors = new ArrayList<>(colors);
    return this;
  }

  /**
   * Copied like the colors; the adapter and the click handler both read this same copy.
   */
  public ArrayStringItemSelectDialog setItems(List<String> items) {
    this.items = new ArrayList<>(items);
    return this;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate so the NormalDialog fields are in place before the view is built:
    // bottom-aligned, full width, height fitted to the content.
    this.gravity = Gravity.BOTTOM;
    this.width = ViewGroup.LayoutParams.MATCH_PARENT;
    this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.rest_widget_map_item, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.tv_bottom_select_cancel).setOnClickListener(v -> this.dismiss());

    RecyclerView rv = view.findViewById(R.id.rv_bottom_select);
    rv.setLayoutManager(new LinearLayoutManager(getActivity()));

    BaseQuickAdapter<String, BaseViewHolder> adapter =
        new StringItemAdapter(items, itemColors);
    rv.setAdapter(adapter);
    // Passes the position and the string at that position in the same list the adapter shows, then
    // dismisses.
    adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
      this.itemSelectListener.onItemSelected(position, items.get(position));
      dismiss();
    });
  }

  public ArrayStringItemSelectDialog setOnItemSelectListener(
      ItemSelectListener itemSelectListener) {
    this.itemSelectListener = itemSelectListener;
    return this;
  }

  public interface ItemSelectListener {

    void onItemSelected(int index, String contentStr);
  }


  private static class StringItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private List<Integer> colors;


    StringItemAdapter(ArrayList<String> data, List<Integer> colors) {
      super(R.layout.rest_widget_item_bottom_select, data);
      this.colors = colors;
    }

    @Override protected void convert(BaseViewHolder helper, String item) {
      helper.setText(R.id.tv_bottom_select_content, item);
      // Colors are matched by adapter position and applied only while the position is inside the
      // color list. With 3 items and 2 colors, rows 0 and 1 get a setTextColor call and row 2 gets
      // none; a null or empty list colors nothing.
      if (CollectionUtils.isNotEmpty(colors) && helper.getAdapterPosition() < colors.size()) {
        helper.setTextColor(R.id.tv_bottom_select_content,
            colors.get(helper.getAdapterPosition()));
      }
    }
  }
}

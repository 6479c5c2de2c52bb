/*
 * Shows chosen images in a RecyclerView grid, with one add cell at the end while adding is allowed
 * and fewer than maxImgCount images are held. setImages copies the incoming list, recomputes
 * whether the add cell exists and refreshes, so the item count, binding and clicks all agree. Taps
 * go to a single listener, with -1 for the add cell and the current adapter position for an image.
 */
package com.brarerio.system.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarerio.system.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格；未满 maxImgCount 张时末尾多一个“添加”格，点击它报告位置 -1
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private Activity activity;
    private int maxImgCount;
    private boolean canAdd;
    private List<ImageItem> images = new ArrayList<>();
    private boolean addCell;
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount, boolean canAdd) {
        this.activity = activity;
        this.maxImgCount = maxImgCount;
        this.canAdd = canAdd;
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        images = new ArrayList<>(data);
        // With maxImgCount 3 and canAdd true, two images give three cells and the last is the add
        // cell. Three images give three cells and no add cell.
        addCell = canAdd && images.size() < maxImgCount;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // Returns a copy, so callers can change the shown images only through setImages.
        return new ArrayList<>(images);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size() + (addCell ? 1 : 0);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // When the add cell exists, it is the only position equal to the image count.
        final boolean add = position == images.size();
        if (add) {
            holder.image.setImageResource(android.R.drawable.ic_menu_add);
        } else {
            ImagePicker.getInstance().getImageLoader().displayImage(activity, images.get(position).path,
                    holder.image, 0, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position and the listener are both read at click time. Positions stay
                    // right after items move, and the listener may be set after binding.
                    listener.onItemClick(v, add ? -1 : holder.getAdapterPosition());
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}

/*
 * Represents one cell in the photo picker: a thumbnail plus a check-box view whose selected state
 * mirrors PhotoInfo.isChecked. bind stores the photo and its position, loads the thumbnail and
 * syncs the selection. A tap on the box asks PhotoItemCheckedListener.canToggle before changing
 * anything, then updates view, model and listener in that order; a long press reports the stored
 * position through ItemClickListener.
 */
package com.dradevio.photoselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevio.photoselector.R;
import com.dradevio.photoselector.image.ImageLoader;

import model.PhotoInfo;

public class PhotoSelectorItem extends LinearLayout implements OnLongClickListener {

    private ImageView photoImage;
    private View checkBox;

    private PhotoInfo photo;
    private int position;

    private ItemClickListener itemClickListener;
    private PhotoItemCheckedListener checkedListener;

    ImageLoader imageLoader;

    public PhotoSelectorItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);

        photoImage = (ImageView) findViewById(R.id.iv_photo_lpsi);
        checkBox = findViewById(R.id.cb_photo_lpsi);

        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is the inverse of the box's current selection, so each accepted
                // tap flips it.
                boolean checked = !v.isSelected();
                toggleCheck(checked);
            }
        });
        setOnLongClickListener(this);
    }

    public void bind(PhotoInfo photo, int position) {
        this.photo = photo;
        this.position = position;

        if (imageLoader != null) {
            imageLoader.displayImage(photoImage, "" + photo.getPath());
        }
        setSelected(photo.isChecked());
    }

    private void toggleCheck(boolean checked) {
        // With no listener set, every toggle is allowed.
        boolean canToggle = true;
        if (checkedListener != null) {
            canToggle = checkedListener.canToggle(checked);
        }

        if (photo == null) {
            return;
        }
        if (!canToggle) {
            return;
        }
        // The view updates first, then the model, then the listener, so onChecked sees a photo
        // already carrying the new value.
        this.setSelected(checked);
        if (photo != null) {
            photo.setChecked(checked);
        }
        if (checkedListener != null) {
            checkedListener.onChecked(photo, checked);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPhotoItemCheckedListener(PhotoItemCheckedListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Before the first bind there is no photo, so selection calls change nothing; after it,
        // thumbnail and box always share one state.
        if (photo == null) {
            return;
        }

        if (selected) {
            photoImage.setSelected(true);
            checkBox.setSelected(true);
        } else {
            photoImage.setSelected(false);
            checkBox.setSelected(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        // Returning true consumes the long press, so no click is performed after it.
        return true;
    }

    public interface PhotoItemCheckedListener {

        /**
         * 询问是否可以选中
         */
        public boolean canToggle(boolean check);

        /**
         * 照片被选中或取消
         */
        public void onChecked(PhotoInfo photo, boolean check);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}

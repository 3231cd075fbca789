/*
 * Shows one photo in a zoomable image view, with a progress bar that is hidden once loading ends.
 * bindPhoto passes the path to the injected ImageLoader, whose callback hides the bar on success
 * and failure alike; without a loader nothing loads and the bar stays as the layout leaves it.
 * Taps on the image are forwarded to the listener set through setOnPhotoItemClickListener.
 */
package com.dradevio.photoselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dradevio.photoselector.R;
import com.dradevio.photoselector.image.ImageLoader;
import com.dradevio.scale.FScaleImageView;

import model.PhotoInfo;

public class PhotoPreviewView extends LinearLayout implements OnClickListener {

    private FScaleImageView contentImage;
    private ProgressBar loadingBar;

    private OnClickListener itemClickListener;

    ImageLoader imageLoader;

    public PhotoPreviewView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading_vpp);
        contentImage = (FScaleImageView) findViewById(R.id.iv_content_vpp);
        // This view is the image's click handler, so onClick below filters for the image before
        // forwarding.
        contentImage.setOnClickListener(this);
    }

    private void loadImage(String path) {
        if (imageLoader != null) {
            // Both outcomes hide the bar, so a failed load does not leave a spinner over an empty
            // image.
            ImageLoader.ImageLoadCallback<ImageView> callback = new ImageLoader.ImageLoadCallback<ImageView>() {

                @Override
                public void onLoaded(ImageView imageView) {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(ImageView imageView) {
                    loadingBar.setVisibility(View.GONE);
                }
            };
            imageLoader.displayImageWithCallback(contentImage, path, callback);
        }
    }

    public void bindPhoto(PhotoInfo photo) {
        loadImage("" + photo.getPath());
    }

    @Override
    public void onClick(View v) {
        // The outer listener receives the image view, not this container.
        if (v.equals(contentImage)) {
            if (itemClickListener != null) {
                itemClickListener.onClick(contentImage);
            }
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnPhotoItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }
}

/*
 * Displays one album row: it inflates its layout into itself, then bindAlbum fills cover, name and
 * count from an AlbumInfo and shows the check marker only for a checked album. The image loader is
 * injected after construction; while it is unset the cover is left untouched.
 */
package com.dradevio.photoselector.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevio.photoselector.R;
import com.dradevio.photoselector.image.ImageLoader;

import model.AlbumInfo;

public class AlbumItemView extends LinearLayout {

    private ImageView albumImage;
    private TextView countText, nameText;
    private ImageView indexImage;

    ImageLoader imageLoader;

    public AlbumItemView(Context context) {
        this(context, null);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot true merges the layout into this LinearLayout, so the find calls below
        // search its own children.
        LayoutInflater.from(context).inflate(R.layout.layout_album, this, true);
        albumImage = (ImageView) findViewById(R.id.iv_album_la);
        indexImage = (ImageView) findViewById(R.id.iv_index_la);
        nameText = (TextView) findViewById(R.id.tv_name_la);
        countText = (TextView) findViewById(R.id.tv_count_la);
    }

    public void bindAlbum(AlbumInfo album) {
        if (imageLoader != null) {
            imageLoader.displayImage(albumImage, "" + album.getCover());
        }

        nameText.setText(album.getName());
        // The count goes into the hint rather than the text, followed by a fixed suffix; e.g. a
        // count of 12 shows "12" and then that suffix.
        countText.setHint(album.getCount() + "\u5f20");

        if (album.isChecked()) {
            indexImage.setVisibility(View.VISIBLE);
        } else {
            indexImage.setVisibility(View.GONE);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}

/*
 * Adapter that fills each item_video row from a VideoImageEntity, showing the image decoded from
 * its path in the cover view and the path as text.
 */
package com.telnebex.ffmpeg.sample;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.entity.VideoImageEntity;

public class ImageRecyclerViewMAdapter extends BaseQuickMAdapter<VideoImageEntity, BaseHolderMView> {
    public ImageRecyclerViewMAdapter() {
        super(R.layout.item_video);
    }
    @Override
    protected void convert(BaseHolderMView helper, VideoImageEntity item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        TextView infoView = helper.getView(R.id.mInfo);
        // decodeFile returns null when the file cannot be decoded, which leaves the cover empty;
        // decoding runs during binding on each bind.
        imageView.setImageBitmap(BitmapFactory.decodeFile(item.path));
        infoView.setText(item.path);
    }

}

/*
 * Binds each VideoInfoEntity to item_video, showing its info text and cover bitmap.
 */
package com.telnebex.ffmpeg.sample;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnebex.ffmpeg.R;

public class VideoRecyclerViewMAdapter extends BaseQuickMAdapter<VideoInfoEntity, BaseHolderMView> {


    public VideoRecyclerViewMAdapter() {
        super(R.layout.item_video);
    }

    @Override
    protected void convert(BaseHolderMView helper, VideoInfoEntity item) {
        TextView mInfo = helper.getView(R.id.mInfo);
        ImageView mImage = helper.getView(R.id.iv_cover);
        // Each item must carry a videoEntity; VideoPipActivity sets one before adding.
        mInfo.setText(item.videoEntity.toString());
        mImage.setImageBitmap(item.ablumSrc);
    }
}

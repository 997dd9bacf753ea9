package com.telnebex.field_video.util.image;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.telnebex.field_video.function.video_edit.PictureSelectorWeChatStyleActivity;

import java.lang.ref.WeakReference;

/**
 * The app's entry to the PictureSelector library: the same chain (create(activity).openGallery(type)
 * ... forResult(listener)), except that isWeChatStyle(true) opens the app's own WeChat-style picker
 * (PictureSelectorWeChatStyleActivity: gallery plus recording) instead of the library's.
 */
public final class PictureSelector {
    private final WeakReference<Activity> activity;
    private final com.luck.picture.lib.PictureSelector selector;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
        selector = com.luck.picture.lib.PictureSelector.create(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** chooseMode: PictureMimeType.ofVideo(), ofImage(), ofAll(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new Model(this, chooseMode);
    }

    private static final class Model extends PictureSelectionModel {
        private final WeakReference<Activity> activity;

        Model(PictureSelector owner, int chooseMode) {
            super(owner.selector, chooseMode);
            this.activity = owner.activity;
        }

        @Override
        public void forResult(OnResultCallbackListener<LocalMedia> listener) {
            PictureSelectionConfig config = PictureSelectionConfig.getInstance();
            Activity host = activity.get();
            if (!config.isWeChatStyle || config.camera || host == null) {
                super.forResult(listener);
                return;
            }
            if (PictureSelectionConfig.imageEngine == null) {
                throw new NullPointerException("api imageEngine is null,Please implement ImageEngine");
            }
            PictureSelectionConfig.listener = listener;
            config.isCallbackMode = true;
            host.startActivity(new Intent(host, PictureSelectorWeChatStyleActivity.class));
        }
    }
}

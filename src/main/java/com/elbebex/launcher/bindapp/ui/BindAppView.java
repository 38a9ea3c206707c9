/*
 * Shows a guide panel for a bound app and can launch that app when the panel goes away. The
 * constructors inflate the layout and look up the views. bind stores the BindAppInfo, shows its
 * cached image scaled to fit a 232x178 dp box, and sets the two slogan texts. When the view is
 * detached from its window and the checkbox is checked, it launches the app through
 * BindAppLauncher, passing the info stored by bind. bind therefore has to run before the view is
 * detached for the launch to use real data.
 */
package com.elbebex.launcher.bindapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import belvodor.widget.BLCheckBox;

import com.belvodor.android.BLUtils;
import com.belvodor.core.BLFile;
import com.elbebex.core.WkApplication;
import com.elbebex.launcher.R;
import com.elbebex.launcher.bindapp.model.BindAppInfo;
import com.elbebex.launcher.bindapp.BindAppLauncher;

import java.io.File;

/**
 * 绑定app的引导界面
 *
 */
public class BindAppView extends FrameLayout {

    private BindAppInfo bindAppInfo;

    private BLCheckBox checkBox;
    private ImageView apkLogoView;
    private TextView sloganMainView;
    private TextView sloganSenView;

    public BindAppView(Context context) {
        super(context);
        initViews();
    }

    public BindAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BindAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below search those children.
        inflate(getContext(), R.layout.launcher_user_guide_bind_app, this);
        checkBox = (BLCheckBox) findViewById(R.id.vp_kbdown_checkbox);
        apkLogoView = (ImageView) findViewById(R.id.vp_kbdown_img_apklogo);
        sloganMainView = (TextView) findViewById(R.id.tv_slogan_main);
        sloganSenView = (TextView) findViewById(R.id.tv_slogan_sen);
    }

    /**
     * 绑定app信息
     */
    public final void bind(BindAppInfo bindAppInfo) {
        this.bindAppInfo = bindAppInfo;
        // The image is only looked for under its URL file name in the app cache directory; if no
        // such file exists or it fails to decode, the image view keeps whatever the layout gave
        // it.
        File cachedFile = new File(WkApplication.getAppCacheDir(), BLFile.getFileName(this.bindAppInfo.imageUrl));
        if (cachedFile.exists()) {
            String cachedFilePath = cachedFile.getAbsolutePath();
            Bitmap bmp = BitmapFactory.decodeFile(cachedFilePath);
            if (bmp != null) {
                int maxWidth = BLUtils.dip2px(getContext(), 232);
                int maxHeight = BLUtils.dip2px(getContext(), 178);
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                float scale;
                // The longer side sets the scale. At a density of 2 the box is 464x356 px: a
                // 1000x500 image scales by 0.464 to 464x232, and a 400x800 image scales by 0.445
                // to 178x356. A smaller image is scaled up the same way.
                if (width > height) {
                    scale = (float) maxWidth / width;
                } else {
                    scale = (float) maxHeight / height;
                }
                Bitmap temp = bmp;
                // When the scale is exactly 1 the decoded bitmap is shown as is and kept.
                // Otherwise only the thumbnail is shown, so the original is recycled once the
                // thumbnail has been made.
                if (scale != 1.f) {
                    temp = ThumbnailUtils.extractThumbnail(bmp, (int) (width * scale), (int) (height * scale));
                    bmp.recycle();
                }

                apkLogoView.setImageBitmap(temp);
            }
        }
        sloganMainView.setText(this.bindAppInfo.sloganMain);
        sloganSenView.setText(this.bindAppInfo.sloganSub);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 根据选中情况看是否需要启动app
        if (checkBox.isChecked()) {
            BindAppLauncher.launch(getContext(), bindAppInfo);
        }
    }
}

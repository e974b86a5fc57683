package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/** Small replacement for afinal's FinalBitmap: loads images into views through Glide. */
public class FinalBitmap {
    private final Context context;
    private int loadingImage;
    private int loadfailImage;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Glide keeps its own disk cache, so diskCachePath is not used. */
    public static FinalBitmap create(Context context, String diskCachePath) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadfailImage = resId;
        return this;
    }

    public void display(ImageView imageView, String uri) {
        request(uri).into(imageView);
    }

    public void display(ImageView imageView, String uri, int width, int height) {
        DrawableRequestBuilder<String> builder = request(uri);
        // Before layout a view measures 0, which Glide refuses as a size.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(imageView);
    }

    private DrawableRequestBuilder<String> request(String uri) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(uri);
        if (loadingImage != 0) {
            builder = builder.placeholder(loadingImage);
        }
        if (loadfailImage != 0) {
            builder = builder.error(loadfailImage);
        }
        return builder;
    }
}

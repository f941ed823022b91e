/*
 * Shows the photos in the shared list Constants.data as a grid of thumbnails loaded with Glide,
 * and can force each cell to a square of a given size. A tap downloads the photo's regular-size
 * image with AsyncHttpClient, writes it as unsplash/<id>.jpg in the app's internal files folder,
 * and passes the row position and file path to the callback. The adapter keeps no copy of the
 * list, so after Constants.data changes, a caller must call refreshData or setLayoutParams to
 * redraw.
 */
package co.pelveno.asp_win_6.callerid.splashBackground.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.splashBackground.listner.OnClickCallback;
import co.pelveno.asp_win_6.callerid.splashBackground.model.UnSplashImage;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The grid of online photos in Constants.data. A tap saves the photo as a local file and hands
 * back its position and path.
 */
public class TrandinBgAdapter extends RecyclerView.Adapter<TrandinBgAdapter.PhotoHolder> {
    private final FragmentActivity activity;
    /**
     * Side length of each thumbnail in pixels; 0 or less leaves the sizes from the layout.
     */
    private int size;
    private OnClickCallback<Integer, String> callback;

    public TrandinBgAdapter(FragmentActivity activity, int size) {
        this.activity = activity;
        this.size = size;
    }

    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setItemClickCallback(OnClickCallback<Integer, String> callback) {
        this.callback = callback;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        // Setting both sides makes each cell a square of size pixels.
        if (size > 0) {
            holder.image.getLayoutParams().width = size;
            holder.image.getLayoutParams().height = size;
        }
        final UnSplashImage image = Constants.data.get(position);
        Glide.with(activity).load(image.getThumb()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind, so it stays correct if
                // rows have moved since binding; it can be NO_POSITION (-1) for a row being
                // removed.
                save(image, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return Constants.data.size();
    }

    private void save(final UnSplashImage image, final int position) {
        // The download runs in the background, and onSuccess and onFailure are delivered on the
        // calling thread's looper, which here is the UI thread, so they can show toasts.
        new AsyncHttpClient().get(image.getRegular(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                File dir = new File(activity.getFilesDir(), "unsplash");
                dir.mkdirs();
                // Naming the file after the photo's id means tapping the same photo again
                // overwrites the earlier file.
                File file = new File(dir, image.getId() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(responseBody);
                } catch (IOException e) {
                    Toast.makeText(activity, "Could not save the photo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback fires only after the whole file has been written; a failed download
                // or write shows a toast and skips the callback.
                if (callback != null) {
                    callback.onClickCallBack(position, file.getAbsolutePath());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "Could not load the photo", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_trending);
        }
    }
}

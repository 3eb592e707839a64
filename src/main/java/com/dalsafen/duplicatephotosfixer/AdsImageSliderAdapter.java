/*
 * Feeds a RecyclerView slider in which each page shows an image, a title and a subtitle taken from
 * three parallel lists at the same index. Tapping a page's layoutadPR area compares the shown
 * title with three string resources. On a match, it opens the matching package through its launch
 * intent when Constant.isAppInstalled reports it present, and otherwise passes the package name to
 * Constant.openPlayStore.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdsImageSliderAdapter extends RecyclerView.Adapter<AdsImageSliderAdapter.SliderViewHolder> {

    /**
     * Used by the click handler for string lookups, the package manager and starting activities,
     * so it must stay valid as long as the adapter is attached.
     */
    Context context;
    private List<String> titleList, subtitleList;
    private List<Integer> imageList;
    /**
     * Package names of the three promoted apps; each is used for the install check, the launch
     * intent and the store fallback.
     */
    private final String Photorecovery = "com.dalsafen.photosrecovery", PhotoManager = "com.dalsafen.photos_manager_slidebox", KeepPhotoSecret = "com.dalsafen.photovault";

    public AdsImageSliderAdapter(Context context, List<Integer> imageList, List<String> titleList, List<String> subtitleList) {
        this.imageList = imageList;
        this.titleList = titleList;
        this.subtitleList = subtitleList;
        this.context = context;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, final int position) {
        // The same position indexes all three lists, but getItemCount counts only imageList, so
        // titleList and subtitleList must be at least as long; for example, with 3 images and 2
        // titles, binding position 2 throws IndexOutOfBoundsException.
        holder.imageView.setImageResource(imageList.get(position));
        holder.txtTitle.setText(titleList.get(position));
        holder.txtSubTitle.setText(subtitleList.get(position));

        // The listener reads the title back from the holder at click time instead of capturing
        // position, so it acts on whatever the recycled view currently shows; the three checks are
        // independent and a title matching none of them does nothing.
        holder.layoutadPR.setOnClickListener(view -> {
            if (holder.txtTitle.getText().equals(context.getString(R.string.recover_deleted_photos))) {
                if (Constant.isAppInstalled(context, Photorecovery)) {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // entry, in which case the tap does nothing.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(Photorecovery);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } else {
                    Constant.openPlayStore(context, Photorecovery);
                }
            }
            if (holder.txtTitle.getText().equals(context.getString(R.string.arrange_photos))) {
                if (Constant.isAppInstalled(context, PhotoManager)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(PhotoManager);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } else {
                    Constant.openPlayStore(context, PhotoManager);
                }
            }
            if (holder.txtTitle.getText().equals(context.getString(R.string.hide_photos))) {

                if (Constant.isAppInstalled(context, KeepPhotoSecret)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(KeepPhotoSecret);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } else {
                    Constant.openPlayStore(context, KeepPhotoSecret);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    static class SliderViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txtTitle, txtSubTitle;
        LinearLayout layoutadPR;

        SliderViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the holder is rebound.
            imageView = itemView.findViewById(R.id.imgAppImage);
            layoutadPR = itemView.findViewById(R.id.layoutadPR);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
        }
    }
}

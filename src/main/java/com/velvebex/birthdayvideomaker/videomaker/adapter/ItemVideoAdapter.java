/*
 * Shows a list of saved videos and switches each row between a normal mode and a selection mode,
 * depending on the activity's isDeleteMode flag. In normal mode, a row tap and a tap on the more
 * icon go to VideoItemListener. A long press records deletePosition and opens a confirmation
 * dialog that deletes the file and removes the entry. In selection mode the same gestures toggle
 * the entry's enabled flag, keep the row checkbox in step and report the row to the activity
 * through setItemChecked. The activity's isRenameMode flag is shared state: it is set when every
 * entry is enabled and cleared by any tap.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.DataUtils;
import com.velvebex.birthdayvideomaker.videomaker.activity.MyVideoActivity;
import com.velvebex.birthdayvideomaker.videomaker.data.VideoEntry;
import com.velvebex.birthdayvideomaker.videomaker.view.NonScrollImageView;

import java.io.File;
import java.util.ArrayList;

public class ItemVideoAdapter extends RecyclerView.Adapter<ItemVideoAdapter.MyViewHolder> {
    private int currentPosition;
    /**
     * Row index chosen by the last long press outside selection mode; the dialog's yes button
     * reads it, so it must be set before showDeleteDialog is called.
     */
    public int deletePosition = 0;
    /**
     * The list passed to the constructor is held by reference, so removals made here also change
     * the caller's list, and getItemCount follows its size.
     */
    public ArrayList<VideoEntry> videoList;
    /**
     * Owning activity, used as the context for Glide, inflation, dialogs and toasts, and read and
     * written for its isDeleteMode and isRenameMode flags.
     */
    public MyVideoActivity studioact;
    public ItemVideoAdapter.VideoItemListener itemListener;

    public ItemVideoAdapter(MyVideoActivity mystudioact, ArrayList<VideoEntry> arrayList, ItemVideoAdapter.VideoItemListener videoItemListener) {
        videoList = arrayList;
        this.studioact = mystudioact;
        itemListener = videoItemListener;
    }

    /**
     * Clears the toolbar menu before inflating menuRes, so calling this again replaces the items
     * instead of adding a second copy, then installs the click listener.
     */
    public static void setupToolbarMenu(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    public int getItemCount() {
        return videoList.size();
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        VideoEntry videoEntry = videoList.get(position);
        Glide.with(studioact).load(videoEntry.videoPath).into(myViewHolder.thumpnail_video);
        // The checkbox mirrors the entry's enabled flag even while it is hidden, so turning
        // selection mode on shows the stored choices.
        myViewHolder.checkbox.setChecked(videoList.get(position).isEnabled());
        myViewHolder.duration.setText(DataUtils.formatDuration(videoList.get(position).duration));
        myViewHolder.name_song.setText(videoList.get(position).title);
        // The tv_show_resolution view receives dateAdded formatted as day/month/year with time,
        // and tv_size receives the resolution and the formatted file size joined by two spaces.
        myViewHolder.tv_show_resolution.setText(DataUtils.formatDate(String.valueOf(videoList.get(position).dateAdded), "dd/MM/yyyy HH:mm:ss"));
        myViewHolder.tv_size.setText(videoList.get(position).getResolution() + "  " + DataUtils.formatFileSize(videoList.get(position).size));
        // Both branches set the visibility of both the checkbox and the more icon, so a recycled
        // row never keeps the other mode's layout.
        if (studioact.isDeleteMode) {
            myViewHolder.checkbox.setVisibility(View.VISIBLE);
            myViewHolder.iv_more.setVisibility(View.GONE);
            if (studioact.isRenameMode) {
                myViewHolder.checkbox.setChecked(videoList.get(currentPosition).isEnabled());
                return;
            }
            return;
        }
        myViewHolder.checkbox.setVisibility(View.GONE);
        myViewHolder.iv_more.setVisibility(View.VISIBLE);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(studioact).inflate(R.layout.item_my_video, parent, false));
    }

    /**
     * Builds the confirmation dialog from dialog_delete; it acts on deletePosition as it stands
     * when yes is pressed.
     */
    public void showDeleteDialog() {
        View view = studioact.getLayoutInflater().inflate(R.layout.dialog_delete, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(studioact);
         builder.setView(view);
        AlertDialog dialog = builder.create();
         view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener(){

             public void onClick(View view) {
                 dialog.dismiss();
               // The path is read before the entry is removed; the file is deleted from storage,
               // and then DataUtils.deleteMediaFile is given the same path.
               File file = new File(videoList.get(deletePosition).getVideoPath());
                 if (file.exists()){
                     file.delete();
                 }
                 DataUtils.deleteMediaFile(studioact,videoList.get(deletePosition).getVideoPath());
                 Toast.makeText(studioact,studioact.getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                 // Removing the entry shifts later indexes down by one; notifyDataSetChanged
                 // rebinds every row so positions and count match the list again.
                 videoList.remove(deletePosition);
                 notifyDataSetChanged();
             }
         });
         view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener(){

             public void onClick(View view) {
                 dialog.dismiss();
             }
         });
         dialog.show();
    }

    /**
     * Callbacks used only outside selection mode: onItemClick for a row tap, and onMoreClick for
     * the more icon, which also receives that icon view.
     */
    public interface VideoItemListener {
        void onItemClick(int position);

        void onMoreClick(int position, View view);
    }

    /**
     * Looks up the row views once and installs all four gesture listeners here, so each listener
     * reads the holder's adapter position at event time rather than at bind time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_show_resolution;
        public ImageView thumpnail_video;
        public TextView duration;
        public TextView name_song;
        public TextView tv_size;
        public CheckBox checkbox;
        public NonScrollImageView iv_more;

        public MyViewHolder(View view) {
            super(view);
            tv_show_resolution = view.findViewById(R.id.tv_show_resolution);
            thumpnail_video = view.findViewById(R.id.thumpnail_video);
            duration = view.findViewById(R.id.duration);
            name_song = view.findViewById(R.id.name_song);
            tv_size = view.findViewById(R.id.tv_size);
            checkbox = view.findViewById(R.id.checkbox);
            iv_more = view.findViewById(R.id.iv_more);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                // Acts only in selection mode. Checking enables the entry and may set
                // isRenameMode; unchecking disables it and clears isRenameMode. In both cases the
                // activity is told through setItemChecked.
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (studioact.isDeleteMode) {
                        VideoEntry videoEntry = videoList.get(getAdapterPosition());
                        if (isChecked) {
                            videoList.get(getAdapterPosition()).setEnabled(true);
                            // all items checked -> mark the whole list as selected
                            boolean allChecked = true;
                            // The loop does not stop early; with three entries where only the
                            // second is disabled, allChecked ends false and isRenameMode is left
                            // unchanged.
                            for (VideoEntry videoEntry2 : videoList) {
                                if (videoEntry2.enabled) continue;
                                allChecked = false;
                            }
                            if (allChecked) {
                                studioact.isRenameMode = true;
                            }
                        } else {
                            studioact.isRenameMode = false;
                            videoList.get(getAdapterPosition()).setEnabled(false);
                        }
                        studioact.setItemChecked(checkbox, getAdapterPosition());
                    }
                }

            });
            iv_more.setOnClickListener(new View.OnClickListener(){

                // In selection mode the icon toggles the entry like a row tap; otherwise it
                // forwards the position and the icon view to onMoreClick.
                public void onClick(View view) {
                    if (studioact.isDeleteMode) {
                        VideoEntry videoEntry = videoList.get(getAdapterPosition());
                        studioact.isRenameMode = false;
                        if (videoEntry.isEnabled()) {
                            videoEntry.setEnabled(false);
                            // CompoundButton.setChecked runs the checked-change listener above
                            // when the state flips, so that listener's enable and setItemChecked
                            // steps also run for this row.
                            checkbox.setChecked(videoEntry.isEnabled());
                        } else {
                            videoEntry.setEnabled(true);
                            checkbox.setChecked(videoEntry.isEnabled());
                        }
                        studioact.setItemChecked(checkbox, getAdapterPosition());
                    } else {
                        itemListener.onMoreClick(getAdapterPosition(), iv_more);
                    }
                    // Runs in both modes, so any tap on the icon leaves the all-selected flag
                    // cleared.
                    studioact.isRenameMode = false;
                }

            });
            view.setOnClickListener(new View.OnClickListener(){

                public void onClick(View view) {
                    if (studioact.isDeleteMode) {
                        VideoEntry videoEntry = videoList.get(getAdapterPosition());
                        studioact.isRenameMode = false;
                        if (videoEntry.isEnabled()) {
                            videoEntry.setEnabled(false);
                            checkbox.setChecked(videoEntry.isEnabled());
                        } else {
                            videoEntry.setEnabled(true);
                            checkbox.setChecked(videoEntry.isEnabled());
                        }
                        studioact.setItemChecked(checkbox, getAdapterPosition());
                    } else {
                        // Outside selection mode the tap is only passed on by position; what
                        // happens next is up to the listener.
                        itemListener.onItemClick(getAdapterPosition());
                    }
                    studioact.isRenameMode = false;
                }

            });
            view.setOnLongClickListener(new View.OnLongClickListener(){

                public boolean onLongClick(View view) {
                    if (studioact.isDeleteMode) {
                        VideoEntry videoEntry = videoList.get(getAdapterPosition());
                        studioact.isRenameMode = false;
                        if (videoEntry.isEnabled()) {
                            videoEntry.setEnabled(false);
                            checkbox.setChecked(videoEntry.isEnabled());
                        } else {
                            videoEntry.setEnabled(true);
                            checkbox.setChecked(videoEntry.isEnabled());
                        }
                        studioact.setItemChecked(checkbox, getAdapterPosition());
                    } else {
                        // Outside selection mode a long press records the row and asks for
                        // confirmation before anything is deleted; returning true consumes the
                        // press so no click follows.
                        deletePosition = getAdapterPosition();
                        showDeleteDialog();
                    }
                    studioact.isRenameMode = false;
                    return true;
                }

            });
        }

    }

}

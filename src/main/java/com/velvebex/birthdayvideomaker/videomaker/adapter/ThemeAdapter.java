/*
 * Lists every THEMES value as a thumbnail row and lets a tap switch the application-wide theme. A
 * tap stores the position in MakerActivity.sessionIndex at once. When the tapped theme differs
 * from the current one, the tap sets MyApplication.isBreak, then after 500 ms clears the built
 * images, stores the new theme, restarts video creation in the activity and starts
 * ImageCreatorService with the theme name.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.ImageCreatorService;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.THEMES;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {

    public MakerActivity act;
    public ArrayList<THEMES> themelist;
    /**
     * Shared application singleton holding selected_theme and videoImages; binding reads it and
     * taps change it.
     */
    public MyApplication application = MyApplication.getInstance();
    private LayoutInflater layoutinflater;

    public ThemeAdapter(MakerActivity makeractivity) {
        this.act = makeractivity;
        // Copied into an ArrayList, so there is one row per constant, in the enum's declaration
        // order.
        this.themelist = new ArrayList<>(Arrays.asList(THEMES.values()));
        layoutinflater = LayoutInflater.from(makeractivity);
    }

    public int getItemCount() {
        return themelist.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutinflater.inflate(R.layout.item_theme, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder,final int position) {
        final THEMES theme = themelist.get(position);
        // Boxing the resource id makes Glide load it as a drawable resource; passing the
        // application ties the load to the application rather than to the activity.
        Glide.with(application).load(Integer.valueOf(theme.getThumbnailRes())).into(holder.ivThumb);
        // The checkbox follows the application-wide selected theme. iv_select follows
        // sessionIndex, the last tapped position. The two can differ during the 500 ms delay
        // below.
        holder.cbSelect.setChecked(theme == application.selected_theme);
        if (MakerActivity.sessionIndex != position) {
            holder.iv_select.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_select.setVisibility(View.VISIBLE);
        }
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener captures the bind-time position; after a theme change,
                // notifyDataSetChanged rebinds every row, so the captured positions are refreshed.
                MakerActivity.sessionIndex = position;
                // Tapping the current theme changes nothing beyond sessionIndex.
                if (themelist.get(position) != application.selected_theme) {
                    MyApplication.isBreak = true;
                    // Handler() binds to the looper of the thread running onClick, which is the
                    // main thread, so the delayed work runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            application.videoImages.clear();
                            application.selected_theme = themelist.get(position);
                            // The theme is stored before the service starts, so the extra read
                            // back from getCurrentTheme carries the new name.
                            application.setCurrentTheme(application.selected_theme.toString());
                            act.restartVideoCreation();
                            Intent intent = new Intent(act, ImageCreatorService.class);
                            intent.putExtra("selected_theme", application.getCurrentTheme());
                            act.startService(intent);
                            // Rebinds all rows so the checkbox and iv_select move to the new
                            // theme.
                            notifyDataSetChanged();
                        }
                    }, 500);
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbSelect;
        public ImageView ivThumb;
        public ImageView iv_select;
        public View clickableView;

        public MyViewHolder(View view) {
            super(view);
            this.cbSelect = view.findViewById(R.id.cbSelect);
            this.ivThumb = view.findViewById(R.id.ivThumb);
            this.iv_select = view.findViewById(R.id.iv_select);
            this.clickableView = view.findViewById(R.id.clickableView);
        }
    }
}

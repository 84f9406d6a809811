package com.velvebex.birthdayvideomaker;

/**
 * The "Free" page of the photo frame editor: a four-column grid of the bundled frames (Module
 * "Frame") or stickers (Module "Sticker"). Tapping a frame hands it to the host with its index,
 * the "bdyframe_<index>" key of its photo slot; tapping a sticker hands its drawable.
 */
public class Fragment_OfflineBirthdayFrame extends Fragment_OfflineBirthdayCard {

    private final int[] Frame = {R.drawable.bdyframe_0, R.drawable.bdyframe_1,
            R.drawable.bdyframe_2, R.drawable.bdyframe_3, R.drawable.bdyframe_4,
            R.drawable.bdyframe_5, R.drawable.bdyframe_6};

    @Override
    protected int[] frames() {
        return Frame;
    }

    @Override
    protected void loadFrame(int path, int position) {
        ((BirthdayPhotoFrameActivity) getActivity()).LoadOfflineFrame(path, position);
    }

    @Override
    protected void loadSticker(int path) {
        ((BirthdayPhotoFrameActivity) getActivity()).LoadOfflineSticker(path);
    }
}

package com.velvebex.birthdayvideomaker;

/**
 * The "Free" page of the cake editor: a four-column grid of the bundled cakes (Module "Frame") or
 * stickers (Module "Sticker"). Tapping a cake hands it to the host with its index, the
 * "cake_<index>" key of its photo mask; tapping a sticker hands its drawable.
 */
public class Fragment_OfflineBirthdayCake extends Fragment_OfflineBirthdayCard {

    private final int[] Cake = {R.drawable.cake0, R.drawable.cake1, R.drawable.cake2,
            R.drawable.cake3, R.drawable.cake4, R.drawable.cake5, R.drawable.cake6,
            R.drawable.cake7};

    @Override
    protected int[] frames() {
        return Cake;
    }

    @Override
    protected void loadFrame(int path, int position) {
        ((BirthdayCakeActivity) getActivity()).LoadOfflineFrame(path, position);
    }

    @Override
    protected void loadSticker(int path) {
        ((BirthdayCakeActivity) getActivity()).LoadOfflineSticker(path);
    }
}

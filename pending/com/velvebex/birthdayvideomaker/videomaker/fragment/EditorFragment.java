// Placeholder, so that ArrageActivity (which opens it) compiles while the real EditorFragment
// waits for its issue (the picture editor). Delete this file when src/main's EditorFragment comes
// into the build.
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import androidx.fragment.app.Fragment;

public class EditorFragment extends Fragment {
}

// Stand-in for the lzy ImagePicker library: only the crop frame's shape is used.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}

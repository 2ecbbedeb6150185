package com.utils;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Picasso transformation that crops the image to a centred circle.
 */
public class CircleTransform extends CropCircleTransformation {
}

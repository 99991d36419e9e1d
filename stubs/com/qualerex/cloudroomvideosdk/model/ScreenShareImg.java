// Stand-in for the cloudroom video SDK (native library not available): an RGB image; the stand-in never fills one.
package com.qualerex.cloudroomvideosdk.model;

public class ScreenShareImg {
}

// Stand-in for the cropper fork's settings (not served by any registry): static switches that
// ImageCropLauncher sets before a crop. CropImageActivity reads autoCrop (list mode crops every
// image to its slot's ratio, centred, with no screen); useCustomCrop is only kept.
package cropper;

public final class CropSettings {
    public static boolean useCustomCrop;
    public static boolean autoCrop;

    private CropSettings() {
    }
}

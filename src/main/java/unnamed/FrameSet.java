package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameSet {
	public Image image = null;
    public int offsetX = 0;
    public int offsetY = 0;
    public int frameIndex = 0;
    public int[] glyphSize = new int[]{0, 0};
    public Image[] frames = null;

    /**
     * Drops the references. glyphSize becomes null, so it must be reassigned before use.
     */
    public final void clear() {
        this.glyphSize = null;
        this.image = null;
        this.frames = null;
    }
}

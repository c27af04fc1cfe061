package app.camera;

import com.google.zxing.LuminanceSource;

/** The Y plane of a YUV frame, seen through a crop rectangle. */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    /**
     * Only the leading Y plane is read; the chroma bytes after it are never touched.
     */
    public final byte[] yuvData;
    public final int dataWidth;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    /**
     * dataHeight is not stored. The crop must lie inside the frame, or arraycopy throws.
     */
    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // A caller's buffer is reused when it is large enough; only its first width bytes are
        // written.
        if (row == null || row.length < this.width) row = new byte[this.width];
        // Row y starts at (y + top) * dataWidth + left. For example, top 100, left 50, dataWidth
        // 1920 and y 0 give 192050.
        System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, row, 0, this.width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = new byte[this.width * this.height];
        for (int y = 0; y < this.height; y++) {
            System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, matrix, y * this.width, this.width);
        }
        return matrix;
    }
}

// Stands in for the RenderScript support library (not served): a gaussian blur computed on the CPU, one
// horizontal and one vertical pass over each ARGB channel, edges clamped.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float mRadius = 5f;
    private Allocation mInput;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        // The element is ignored here; the library throws unless it is U8_4 or U8.
        return new ScriptIntrinsicBlur();
    }

    /** Radius in pixels, greater than 0 and at most 25. */
    public void setRadius(float radius) {
        // No range check is made here; the library throws for a radius at or below 0 or above 25.
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    /** Blurs the input into out, which has the input's size. */
    public void forEach(Allocation out) {
        int width = mInput.type.width;
        int height = mInput.type.height;
        float[] kernel = kernel(mRadius);
        int[] pass = new int[width * height];
        blur(mInput.pixels, pass, width, height, 1, width, kernel);
        blur(pass, out.pixels, height, width, width, 1, kernel);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0f;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;
        return kernel;
    }

    /**
     * One pass along lines of the given length; step is the index distance between neighbours on a
     * line and lineStep the distance between the starts of two lines.
     */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep, float[] kernel) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0f, red = 0f, g = 0f, b = 0f;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int c = in[start + j * step];
                    float w = kernel[k + r];
                    a += w * (c >>> 24);
                    red += w * ((c >> 16) & 0xFF);
                    g += w * ((c >> 8) & 0xFF);
                    b += w * (c & 0xFF);
                }
                out[start + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}

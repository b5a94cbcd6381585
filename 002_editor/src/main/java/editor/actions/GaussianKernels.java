/*
 * Builds ten Gaussian blur filters at load time, one for each sigma, each in two forms: a pair of
 * one-dimensional passes (horizontal, then vertical) and one square two-dimensional kernel. Each
 * weight is the Gaussian density averaged over its pixel cell. Weights are then scaled so they sum
 * to one.
 */
package editor.actions;

import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

final class GaussianKernels
{
  static ConvolveOp[][] kernelPairs;
  static ConvolveOp[] squareKernels;

  static
  { int[] sizes = new int[]{5, 7, 9, 9, 11, 11, 13, 13, 15, 15};
    double[] sigmas = new double[]{0.5, 1.0, 1.5, 2.0, 2.33, 2.66, 3.0, 3.33, 3.66, 4.0};
    kernelPairs = new ConvolveOp[sigmas.length][2];
    squareKernels = new ConvolveOp[sigmas.length];

    for (int i = 0; i < kernelPairs.length; ++i)
    {
      // Row i holds a size-by-1 horizontal kernel and a 1-by-size vertical kernel, which together
      // blur separably.
      kernelPairs[i][0] = new ConvolveOp(new Kernel(sizes[i], 1, gaussianKernel1D(sigmas[i], sizes[i])));
      kernelPairs[i][1] = new ConvolveOp(new Kernel(1, sizes[i], gaussianKernel1D(sigmas[i], sizes[i])));
      squareKernels[i] = new ConvolveOp(new Kernel(sizes[i], sizes[i], gaussianKernel2D(sigmas[i], sizes[i])));
    }
  }

  static double gaussianSample1D(double sigma, double x)
  { double sample = 0, c1 = (1 / (sigma * Math.sqrt(2d * Math.PI)));
    // Samples the density every 0.1 from x - 0.5 to about x + 0.5 and divides by 11, which
    // approximates the average over the cell centred on x.
    for (double tmp = x - 0.5; tmp < x + 0.6; tmp += 0.1)
      sample += c1 * Math.pow(Math.E, -(tmp * tmp) / (2 * sigma * sigma));
    sample /= 11;
    return sample;
  }

  static double gaussianSample2D(double sigma, double x, double y)
  { double sample = 0, c = 2 * Math.PI * sigma * sigma, c1 = (1 / c);
    for (double tmpY = y - 0.5; tmpY < y + 0.6; tmpY += 0.1)
      for (double tmpX = x - 0.5; tmpX < x + 0.6; tmpX += 0.1)
        sample += c1 * Math.pow(Math.E, -(tmpX * tmpX + tmpY * tmpY) / (2 * sigma * sigma));
    sample /= 121;
    return sample;
  }

  static float[] gaussianKernel1D(double sigma, int size)
  { float[] kernel = new float[size];
    float normalizationConstant = 0;
    // ct centres the positions on zero: size 5 gives ct = -2, so samples fall at -2, -1, 0, 1, 2.
    double ct = -0.5 * (size - 1);
    for (int i = 0; i < size; ++i)
    {
      kernel[i] = (float) gaussianSample1D(sigma, ct + i);
      normalizationConstant += kernel[i];
    }
    // Dividing by the sum makes the weights total one, so a blur keeps overall brightness.
    for (int i = 0; i < kernel.length; ++i)
      kernel[i] /= normalizationConstant;
    return kernel;
  }

  static float[] gaussianKernel2D(double sigma, int size)
  { float[] kernel = new float[size * size];
    float normalizationConstant = 0;
    double ct = -0.5 * (size - 1);
    for (int j = 0; j < size; ++j)
      for (int i = 0; i < size; ++i)
      {
        // Weights are stored row-major, with row j starting at j * size.
        kernel[i + j * size] = (float) gaussianSample2D(sigma, ct + i, ct + j);
        normalizationConstant += kernel[i + j * size];
      }
    for (int i = 0; i < kernel.length; ++i)
      kernel[i] /= normalizationConstant;
    return kernel;
  }
}

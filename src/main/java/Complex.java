/**
 * Immutable complex number: add returns a new instance, and toString shows the imaginary sign as
 * an operator, so (1, -2) prints "1.0 - 2.0i".
 */
public class Complex {

  private final double real, imaginary;

  public Complex(double real, double imaginary) {
    this.real = real;
    this.imaginary = imaginary;
  }

  public double getReal() { return real; }
  public double getImaginary() { return imaginary; }

  public Complex add(Complex c) {
    return new Complex(real + c.real, imaginary + c.imaginary);
  }

  public String toString() {
    return real + (imaginary < 0 ? " - " : " + ") + Math.abs(imaginary) + "i";
  }

}

/**
 * Adds two Complex values by delegating to the first operand's add method.
 */
public class AddFunction1 {

  public Complex addComplex( Complex a, Complex b) {
    return a.add(b);
  }

}

/*
 * Checks that AddFunction1 adds complex numbers part by part: (1+2i)+(3-5i) gives 4-3i.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddFunction1Test {

  @Test
  public void addComplex() {
    Complex sum = new AddFunction1().addComplex(new Complex(1, 2), new Complex(3, -5));
    assertEquals(4, sum.getReal(), 0);
    assertEquals(-3, sum.getImaginary(), 0);
  }

}

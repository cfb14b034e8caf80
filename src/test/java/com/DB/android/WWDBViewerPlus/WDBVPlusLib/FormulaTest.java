/*
 * Checks FormulaHandler on formulas that are already plain numbers: operator precedence and
 * left-to-right order, answers rounded to four decimals, the built-in functions, and the error
 * message left by bad input. eval asserts that parse returned 0 before it reads the answer, while
 * error reads getErrorMessage whatever parse returned.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import static org.junit.Assert.assertEquals;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.AppTest;

import org.junit.Test;

/** How a form's formula text, once its columns and controls are replaced by numbers, is evaluated. */
public class FormulaTest extends AppTest
	{
		static double eval(String formula)
			{
				// parse returns 0 on success, and the formula text is the assertion message, so a
				// failing case names itself.
				assertEquals(formula, 0, FormulaHandler.getInstance().parse(formula));
				return FormulaHandler.getInstance().getAnswer();
			}

		static String error(String formula)
			{
				FormulaHandler.getInstance().parse(formula);
				return FormulaHandler.getInstance().getErrorMessage();
			}

		@Test
		public void arithmeticKeepsPrecedenceAndOrder()
			{
				assertEquals(14, eval("2+3*4"), 0);
				assertEquals(20, eval("(2+3)*4"), 0);
				assertEquals(3, eval("8-3-2"), 0);
				assertEquals(2, eval("8/2/2"), 0);
				assertEquals(-6, eval("2*-3"), 0);
				// With a delta of 0, these pass only if the answer is rounded to four decimals:
				// 2/3 gives 0.6667 and 10000/3 gives 3333.3333.
				assertEquals(0.6667, eval("2/3"), 0);
				assertEquals(3333.3333, eval("10000/3"), 0);
				// A leading name followed by = leaves the value of the right side.
				assertEquals(5, eval("A=2+3"), 0);
				assertEquals(1.5E3, eval("1.5E3"), 0);
			}

		@Test
		public void functionsTakeTheirArguments()
			{
				assertEquals(5, eval("MAX(3,5)"), 0);
				assertEquals(6, eval("min(4,2)*3"), 0);
				assertEquals(8, eval("POWER(2,3)"), 0);
				assertEquals(2.5, eval("POWER(2,-1)+POWER(4,0.5)"), 0);
				assertEquals(6, eval("MAX(1+1,(2*3))"), 0);
				assertEquals(7, eval("SQRT(16)+INT(3.75)"), 0);
				// INT cuts toward zero, so -2.5 gives -2 rather than -3.
				assertEquals(-2, eval("INT(-2.5)"), 0);
				assertEquals(0, eval("INT(0.0005)"), 0);
				assertEquals(12345678, eval("INT(12345678.9)"), 0);
				assertEquals(3, eval("ABS(-3)"), 0);
				assertEquals(1, eval("COS(0)+SIN(0)"), 0);
			}

		@Test
		public void badExpressionsGiveTheirErrors()
			{
				assertEquals("Empty expression", error(" "));
				assertEquals("Unexpected end of expression", error("2+"));
				assertEquals("Parentesis ')' missing", error("(2+3"));
				assertEquals("Unknown operator", error("2 3"));
				assertEquals("Unknown Function : FOO", error("FOO(1)"));
				// Dividing by zero is not a parse error, and the answer is positive infinity.
				assertEquals(Double.POSITIVE_INFINITY, eval("1/0"), 0);
			}
	}

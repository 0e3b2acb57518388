package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void tokenizerKeepsEmptyFieldsButNotATrailingOne() {
		Tokenizer tok = new Tokenizer("ok||IBM|", '|');
		assertEquals("ok", tok.nextToken());
		assertEquals("", tok.nextToken());
		assertEquals("IBM", tok.nextToken());
		assertFalse(tok.hasMoreTokens());
		assertNull(tok.nextToken());
		assertFalse(new Tokenizer("", '|').hasMoreTokens());
	}

	@Test
	public void requestDelayStepsUpToItsMaximumAndDownToItsMinimum() {
		RequestConfig delay = RequestConfig.SLOW;
		int start = delay.getCurrent();
		delay.increase();
		assertEquals(start + 1000, delay.getCurrent());
		for (int i = 0; i < 10; i++)
			delay.increase();
		assertEquals(5000, delay.getCurrent());
		for (int i = 0; i < 100; i++)
			delay.decrease();
		assertEquals(1000, delay.getCurrent());
	}
}

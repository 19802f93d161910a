package unnamed;

import java.io.IOException;

public class ExceptionFactory {
	public static IOException create(String message, Throwable cause) {
		return new IOException(message, cause);
	}
}

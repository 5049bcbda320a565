package app.sdk.core;

import java.nio.charset.Charset;

/**
 * The AES key and IV that the SDK and its backend share for request and response bodies.
 */
public final class CipherConfig {

  private static final Charset ASCII = Charset.forName("US-ASCII");

  public static final byte[] KEY_BYTES = "gz7Mini2Sdk9Key4".getBytes(ASCII);

  public static final byte[] IV_BYTES = "gz3Mini8Sdk1Iv06".getBytes(ASCII);
}

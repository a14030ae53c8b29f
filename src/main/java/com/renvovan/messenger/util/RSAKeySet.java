/*
 * Package-private holder for a public and a private key, each kept as a string.
 */
package com.renvovan.messenger.util;

class RSAKeySet
{
	public String publicKey;
	public String privateKey;
}

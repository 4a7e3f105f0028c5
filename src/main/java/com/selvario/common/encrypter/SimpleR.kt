package com.selvario.common.encrypter

/**
 * Registered by simpleRModule; nothing in the program calls a member of it, and its content is hidden key
 * material that this copy does not hold.
 */
class SimpleR

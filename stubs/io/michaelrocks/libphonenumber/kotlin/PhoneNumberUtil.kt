// Stand-in for libphonenumber-kotlin (io.michaelrocks), which no registry serves for the JVM: its
// PhoneNumberUtil is Google's libphonenumber (com.googlecode.libphonenumber), which does the parsing and
// validation.
package io.michaelrocks.libphonenumber.kotlin

typealias PhoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil

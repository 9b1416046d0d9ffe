/*
 * Stand-in for the framework's ETV decoder. The configuration it would decode stays hidden: this
 * stand-in decodes nothing and returns the text it was given.
 */
package com.zalvidor.emdk.mxframework.etv;

public class EtvDecoder {
    public String decode(String text) {
        return text;
    }
}

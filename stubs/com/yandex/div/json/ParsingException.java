// Stand-in for Yandex DivKit's ParsingException: the unchecked error a DivKit layout reports
// while it is read; app.error.ErrorUtils ignores or rethrows it.
package com.yandex.div.json;

public class ParsingException extends RuntimeException {
}

/*
 * Mutable holder for one optional text value; null until set.
 */
package com.quaderel.news.match.event

class MatchText {
    var text: String? = null
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.quaderel.news.entity.model.preview;

public class VotesInfoModel {
}

package com.quaderel.news.db;

import androidx.room.RoomDatabase;

/**
 * A database holding only followed_channel, for running FollowedChannelDaoImpl in tests.
 */
public abstract class FollowedChannelTestDatabase extends RoomDatabase {
}

package com.quaderel.news.game.model;

import android.text.TextUtils;

import java.util.List;

/**
 * The lineup editor's lists: hot players and teams (a team's squad fills players only).
 */
public class TeamAndPlayerListModel {
    public List<PlayersEntity> players;
    public List<TeamsEntity> teams;

    public List<PlayersEntity> getPlayers() {
        return players;
    }

    public List<TeamsEntity> getTeams() {
        return teams;
    }

    public static class PlayersEntity {
        public String person_id;
        public String name;
        public String person_img;
        /** Placed in the lineup; set on the device only. */
        private boolean checked;

        public String getName() {
            return name;
        }

        public String getPerson_img() {
            return person_img;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setIsChecked(boolean checked) {
            this.checked = checked;
        }

        /** The same player from the hot list and from a team's squad are equal. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof PlayersEntity && !TextUtils.isEmpty(person_id) && person_id.equals(((PlayersEntity) o).person_id);
        }

        @Override
        public int hashCode() {
            return person_id == null ? 0 : person_id.hashCode();
        }
    }

    public static class TeamsEntity {
        public int team_id;
        public String team_name;
        public String team_img;

        public int getTeam_id() {
            return team_id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getTeam_img() {
            return team_img;
        }
    }
}

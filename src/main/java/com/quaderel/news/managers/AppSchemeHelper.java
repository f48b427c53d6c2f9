package com.quaderel.news.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.SettingUtils;
import com.alnodor.news.core.AppUri;
import com.alnodor.news.core.scheme.MainSchemer;
import com.alnodor.news.core.scheme.NewsCommentReplySchemer;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.AccountNewsSchemer;
import com.alnodor.news.core.scheme.NotifySchemer;
import com.alnodor.news.core.scheme.VideoSchemer;
import com.alnodor.news.core.scheme.PersonIntentBuilder;
import com.alnodor.news.core.scheme.RaceSchemer;
import com.alnodor.news.core.scheme.MyReplySchemer;
import com.alnodor.news.core.scheme.SearchSchemer;
import com.alnodor.news.core.scheme.SpecialsSchemer;
import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.alnodor.news.core.scheme.TeamSchemer;
import com.alnodor.news.core.scheme.BrowserSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.ColumnsSchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.ExternalInfoSchemer;
import com.alnodor.news.core.scheme.MyCollectionSchemer;
import com.alnodor.news.core.scheme.Feedback;
import com.alnodor.news.core.scheme.InviteCode;
import com.alnodor.news.core.scheme.Login;
import com.alnodor.news.core.scheme.NewsSet;
import com.alnodor.news.core.scheme.NewsVideo;
import com.alnodor.news.core.scheme.OfflineNews;
import com.alnodor.news.core.scheme.OnePageAuthor;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.Other;
import com.alnodor.news.core.scheme.PersonalInfo;
import com.alnodor.news.core.scheme.LineUpManagerSchemer;
import com.alnodor.news.core.scheme.CommentChatAllSchemer;
import com.alnodor.news.core.scheme.ChatStudioSchemer;
import com.alnodor.news.core.scheme.CoachSchemer;
import com.alnodor.news.core.scheme.MatchSchemer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSchemeHelper {

	/**
	 * Parsed view of one link. Every field stays null when the link is empty, and queryParams
	 * stays null until a pair with a non-empty key and a non-empty value is found.
	 */
	public static class SchemeUri {
		public Uri uri;
		public String rawUrl;
		public String host;
		public List<String> pathSegments;
		public Map<String, String> queryParams;

		public SchemeUri(String url) {
			if(TextUtils.isEmpty(url)) return;
			if(url.toLowerCase().startsWith("quaderel:///")) {
				url = url.substring(0, 11) + url.substring(12, url.length());
			}
			rawUrl = url;
			uri = Uri.parse(url);
			host = uri.getHost();
			pathSegments = uri.getPathSegments();
			if(uri.getQueryParameterNames() != null) {
				// Uri returns the names as a set, so a repeated key appears once and
				// getQueryParameter gives its first decoded value. Empty keys and empty values are
				// dropped, so getQueryParam treats them as absent.
				for(String key : uri.getQueryParameterNames()) {
					if(TextUtils.isEmpty(key)) continue;
					String value = uri.getQueryParameter(key);
					if(TextUtils.isEmpty(value)) continue;
					if(queryParams == null) {
						queryParams = new HashMap<String, String>();
					}
					queryParams.put(key, value);
				}
			}
		}

		/**
		 * Returns null instead of throwing when the index is past the end or the link has no path.
		 */
		public String getPathSegment(int index) {
			if(pathSegments == null || pathSegments.size() <= index) return null;
			return pathSegments.get(index);
		}

		public String getQueryParam(String key) {
			if(TextUtils.isEmpty(key)) return null;
			if(queryParams == null || !queryParams.containsKey(key)) return null;
			return queryParams.get(key);
		}

		/**
		 * Returns -1 for a missing, empty or non-digit value. A leading minus sign fails
		 * isDigitsOnly, so negative numbers also give -1. A digit string past the int range, such
		 * as "2147483648", reaches parseInt, throws, and is caught, which also gives -1.
		 */
		public int getIntQueryParam(String key) {
			String value = getQueryParam(key);
			if(TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) return -1;
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		public String toString() {
			// Without a raw URL, falls back to Object.toString. Otherwise it lists the host, each
			// path segment and each query pair on separate lines, in HashMap iteration order, for
			// debug logging.
			if(TextUtils.isEmpty(rawUrl)) return super.toString();
			StringBuilder sb = new StringBuilder(rawUrl);
			sb.append("\n");
			sb.append("host:").append(host).append("\n");
			if(pathSegments != null) {
				sb.append("paths:").append("\n");
				for(String str : pathSegments) {
					sb.append(str).append("\n");
				}
			}
			if(queryParams != null) {
				sb.append("query:").append("\n");
				for(String key : queryParams.keySet()) {
					sb.append(key).append(" ").append(queryParams.get(key)).append("\n");
				}
			}
			return sb.toString();
		}
	}

	public static String getSchemeTarget(String scheme) {
		if(TextUtils.isEmpty(scheme)) return null;
		scheme = scheme.trim();
		if(!scheme.toLowerCase().startsWith("quaderel://")) return null;
		int schemeLen = 11;// length of "quaderel://"
		String tmpStr = scheme.substring(schemeLen).trim();
		String[] typeTarget = CommonUtils.splitPath(tmpStr);
		return typeTarget[0];
	}

	/**
	 * Passes fromNetwork as false and no title, so an empty target or an unknown type returns null
	 * instead of falling back to the pending link. Element 1 of the split is read without a length
	 * check, so this depends on splitPath returning at least two elements.
	 */
	public static Intent createIntentFromScheme(Context context, String scheme) {
		LogUtils.logDebug("dealScheme", scheme);
		if(TextUtils.isEmpty(scheme)) return null;
		scheme = scheme.trim();
		if(!scheme.toLowerCase().startsWith("quaderel://")) return null;
		int schemeLen = 11;// length of "quaderel://"
		String tmpStr = scheme.substring(schemeLen).trim();
		String[] typeTarget = CommonUtils.splitPath(tmpStr);
		return buildIntent(context, scheme, typeTarget[0], typeTarget[1], null, null,false,false);
	}

	/**
	 * Parses the same way as createIntentFromScheme but goes through createIntentFull, which turns
	 * on the pending-link fallback and carries the title into the msg_title extra.
	 */
	public static Intent createIntentWithTitle(Context context, String scheme, String title,boolean isShowToast) {
		LogUtils.logDebug("dealScheme", scheme);
		if(TextUtils.isEmpty(scheme)) return null;
		scheme = scheme.trim();
		if(!scheme.toLowerCase().startsWith("quaderel://")) return null;
		int schemeLen = 11;// length of "quaderel://"
		String tmpStr = scheme.substring(schemeLen).trim();
		String[] typeTarget = CommonUtils.splitPath(tmpStr);
		return createIntentFull(context, scheme , typeTarget[0], typeTarget[1], null, title,isShowToast);
	}

	/**
	 * Public seven-argument form of buildIntent with fromNetwork fixed to true, for callers that
	 * already have the type, target and id.
	 */
	public static Intent createIntentFull(
			Context context, String scheme, String type, String target, String id, String msgTitle,boolean isShowToast) {
		return buildIntent(context, scheme, type, target, id, msgTitle ,isShowToast, true);
	}

	/**
	 * id may arrive null, and some branches overwrite it by splitting the target. Types tested
	 * before the empty-target check work without a target; all later types need one. Returns null
	 * when no branch builds an intent.
	 */
	private static Intent buildIntent(
			Context context,String scheme, String type, String target, String id, String msgTitle, boolean isShowToast,boolean fromNetwork) {
		Intent intent = null;
		// Parsed from the full link, not the split target, because common_commentsub, author and
		// tweet read query parameters and path segments that the target split does not expose.
		SchemeUri schemeUri = new SchemeUri(scheme);
		LogUtils.logDebug("AppSchemeHelper", schemeUri.toString());
		if(!TextUtils.isEmpty(type)) {
			if(type.equals("weibo")//微博
					|| type.equals("instagram")//ins
					|| type.equals("twitter"))//推特
			{
				// Drops any query string so only the account id reaches the builder:
				// "name?from=share" becomes "name".
				if(!TextUtils.isEmpty(target) && target.contains("?")){
					target = target.substring(0,target.indexOf("?"));
				}
				intent = new ExternalInfoSchemer.Builder()
						.setType(type)
						.setId(target)
						.build()
						.toIntent(context);
			} else if(type.equals("atme")) {
				// These account screens build nothing when the user is logged out, so the caller
				// gets null.
				if(CommonUtils.isLogin(context)) {
					intent = new NotifySchemer.Builder()
					.setTab("system")
					.build()
					.toIntent(context);
				}
			} else if(type.equals("praiseme")) {
				if(CommonUtils.isLogin(context)) {
					intent = new NotifySchemer.Builder().setTab("up")
							.build()
							.toIntent(context);
				}
			} else if(type.equals("replyme")) {
				if(CommonUtils.isLogin(context)) {
					intent = new NotifySchemer.Builder()
							.setTab("reply")
							.build()
							.toIntent(context);
				}
			} else if(type.equals("myreply")) {
				if(CommonUtils.isLogin(context)) {
					intent = new MyReplySchemer().toIntent(context);
				}
			} else if(type.equals("mycollection")) {
				if(CommonUtils.isLogin(context)) {
					intent = new MyCollectionSchemer().toIntent(context);
				}

			} else if(type.equals("feedback")) {
				intent = new Feedback().toIntent(context);
			} else if(type.equals("race"))
			{
				if(!TextUtils.isEmpty(target)){
						// A target such as "cid/456" is split: the first part becomes the cid and
						// the second becomes the race id. When no id is found,
						// Long.parseLong(null) throws NumberFormatException, which is caught and
						// leaves raceId at 0.
						if(target.contains("/") ){
							String[] tmp = CommonUtils.splitPath(target);
							if(tmp.length > 1) {
								target = tmp[0];
								id = tmp[1];//race id
							}
						}
					long raceId = 0;
					try{
						raceId = Long.parseLong(id);
					}catch (Exception e){
						e.printStackTrace();
					}
					intent = new RaceSchemer.Builder()
							.setCid(target)
							.setRaceId(raceId)
							.build().toIntent(context);
				}
			} else if(type.equals("line_up_manager")) {
				intent = new LineUpManagerSchemer().toIntent(context);
			} else if(type.equals("invitation_code")) {
				intent = new InviteCode.Builder()
						.build().toIntent(context);
			} else if(type.equals("chat_group")) {
				// not handled, no intent
			} else if(type.equals("article_offline")) {
				intent = new OfflineNews.Builder()
						.build().toIntent(context);
			} else if(type.equals("common_commentsub")) {
                // The same query keys feed different builders depending on the setting. main_id
                // becomes the chat id or the comment id, sub_id the sub id or the relocate id, and
                // id the news id or the article id. Missing keys arrive as null.
                if(SettingUtils.useChatCommentReply(context)) {
                    try {
                        intent = new CommentChatSchemer.Builder()
                                .setChatId(schemeUri.getQueryParam("main_id")).setSubId(schemeUri.getQueryParam("sub_id")).setNewsId(schemeUri.getQueryParam("id"))
                                .setType(schemeUri.getQueryParam("type"))
                                .build().toIntent(context);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        intent = new NewsCommentReplySchemer.Builder().setArticleId(schemeUri.getQueryParam("id"))
                                .setCommentId(schemeUri.getQueryParam("main_id")).setRelocateId(schemeUri.getQueryParam("sub_id"))
                                .setType(schemeUri.getQueryParam("type"))
                                .build().toIntent(context);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
			} else if(type.equals("staff"))
			{
				try{
					intent = new SearchSchemer.Builder().build().toIntent(context);
				}catch (Exception e){
					e.printStackTrace();
				}
			} else if(TextUtils.isEmpty(target)) {
				if(fromNetwork) {
					intent = createIntentFromClipboard(context, msgTitle,isShowToast);
				}
			} else {
				// Strips a trailing ".html" regardless of case, so "123.html" becomes "123". The
				// url and assistantmessage types keep it because their target is a full web
				// address.
				if(!type.equals("url")  && !type.equals("assistantmessage")) {
					if(target.toLowerCase().endsWith(".html")) {
						target = target.substring(0, target.length() - 5);
					}
				}
				if(type.equals("video") || type.equals("news")) {
					intent = new NewsSchemer.Builder().setArticleId(target)
													.setFlag(true)
													.build()
													.toIntent(context);
				} else if(type.equals("columns")) {
					intent = new ColumnsSchemer.Builder()
													.setId(target)
													.build()
													.toIntent(context);
				} else if(type.equals("video_detail")){
					intent = new NewsVideo.Builder()
												.setVideoId(target)
												.build().toIntent(context);
				} else if(type.equals("specials")) {
					intent = new SpecialsSchemer.Builder()
													.setId(target)
													.build()
													.toIntent(context);
				} else if(type.equals("match")
						|| type.equals("game"))//赛事详情
				{
					// "league/789" sets the match id to "789". A target without a slash, or one
					// whose split gives a single element, is used as the match id itself.
					if(!TextUtils.isEmpty(target)) {
						if(target.contains("/") ){
							String[] tmp = CommonUtils.splitPath(target);
							if(tmp.length > 1) {
								target = tmp[0];
								id = tmp[1];//matchId
							}
						}
						intent = new MatchSchemer.Builder().setMatchId(TextUtils.isEmpty(id) ? target : id).build().toIntent(context);
					}
				}
				else if(type.equals("main")) {
					// An unrecognised target still opens the main screen, with no page set.
					MainSchemer.Builder builder = new MainSchemer.Builder();
					if(target.equals("match")) {
						builder.setPage("main_match");
					}else if(target.equals("feed")) {//feed流
						builder.setPage("main_feed");//feed流tab选中
					}else if(target.equals("video")) {//视频
						builder.setPage("main_video");//视频tab选中
					}else if(target.equals("tips")) {
						builder.setPage("main_tips");
					}else if(target.equals("stats")) {//数据
						builder.setPage("main_stats");//数据tab
					}else if(target.equals("news")) {//新闻
						builder.setPage("main_news");//新闻tab
					}
					intent = builder.build().toIntent(context);
				}
				else if(type.equals("program"))
				{
					// A channel id that does not parse as a long returns null at once.
					long channelId = 0;
					try {
						channelId = Long.parseLong(target);
					} catch(Exception e) {
						return null;
					}
					intent = new MatchSchemer.Builder().setRelateId(channelId)
							.setType(3)
							.build()
							.toIntent(context);
				} else if(type.equals("commentchatall")){
					intent = new CommentChatAllSchemer().toIntent(context);
				} else if(type.equals("comment")
						|| type.equals("pushcomment")
						|| type.equals("hotcomment")) {
					try {
						String commentId = null;
						// When the caller gave no id, the target holds both parts: the first
						// element of the split becomes the news id and the second the comment id.
						// A split too short for index 1 throws, is caught below, and gives null.
						if(TextUtils.isEmpty(id)) {
							String[] tmp = CommonUtils.splitPath(target);
							target = tmp[0];
							commentId = tmp[1];
						} else {
							commentId = id;
						}
						NewsCommentSchemer.Builder builder = new NewsCommentSchemer.Builder().setNewsId(target);
						if(!TextUtils.isEmpty(commentId)) {
							builder.setRelocateId(commentId);
						}
						// Only pushcomment maps to "push"; comment and hotcomment both use
						// "comment".
						builder.setType(type.equals("pushcomment") ? "push" : "comment");
						intent = builder.build().toIntent(context);
					} catch (Exception e) {
						return null;
					}

				} else if(type.equals("pushcommentsub") || type.equals("commentsub")) {

					if(SettingUtils.useChatCommentReply(context)) {
						try {
							// The first split element is ignored here. If the target splits into
							// [a, b] and b splits into [c, d], then c is the chat id and d the sub
							// id. A failed split is caught and leaves intent null.
							String[] tmp = CommonUtils.splitPath(target);
							tmp = CommonUtils.splitPath(tmp[1]);
							String newsId = tmp[0];
							String commentId = tmp[1];
							intent = new CommentChatSchemer.Builder()
									.setChatId(newsId).setSubId(commentId)
									.build().toIntent(context);
						} catch(Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// With the same [a, b] and [c, d] splits, a is the article id, c the
							// comment id, and d the relocate id. d is used only when the second
							// split returns exactly two elements.
							String[] tmp = CommonUtils.splitPath(target);
							String newsId = tmp[0];
							tmp = CommonUtils.splitPath(tmp[1]);
							String commentId = tmp[0];
							String commentSubId = tmp.length == 2 ? tmp[1] : null;
							NewsCommentReplySchemer.Builder builder = new NewsCommentReplySchemer.Builder().setArticleId(newsId).setCommentId(commentId);
							if(!TextUtils.isEmpty(commentSubId)) {
								builder.setRelocateId(commentSubId);
							}
							builder.setType(type.equals("pushcommentsub") ? "pushsub" : "commentsub");
							intent = builder.build().toIntent(context);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}

				} else if(type.equals("user")) {
					PersonalInfo.Builder builder = new PersonalInfo.Builder();
					// A target containing "@" is passed as a username; anything else is passed as
					// an id.
					if(!TextUtils.isEmpty(target) && target.contains("@")) {
						builder.setUsername(target);
					} else {
						builder.setId(target);
					}
					intent = builder.build().toIntent(context);
				} else if(type.equals("native")) {
					// Only "login" is handled, and only for a logged-out user; a logged-in user or
					// any other target gets null.
					if("login".equals(target)
						&& (!CommonUtils.isLogin(context))) {

						intent = new Login.Builder()
								.build()
								.toIntent(context);
					}
				} else if(type.equals("team"))//球队详情
				{
					intent = new TeamSchemer.Builder().setTeamId(target).build().toIntent(context);
				} else if(type.equals("circlechat")){
					// not handled, no intent
				}else if(type.equals("player"))
				{

					intent = new PersonIntentBuilder.Builder()
							.setPersonId(target).build().toIntent(context);

				} else if(type.equals("customtag")) {
					intent = new Other.Builder()
							.setId(target)
							.build()
							.toIntent(context);
				} else if(type.equals("coach")) {
					intent = new CoachSchemer.SchemeParserBuilder().setCoachId(target).build().toIntent(context);
				} else if(type.equals("article")||type.equals("circlecomment")){
					// not handled, no intent
				} else if(type.equals("url") || type.equals("assistantmessage")) {
					intent = new WebSchemer.Builder()
								.setUrl(target)
								.build().toIntent(context);
				} else if(type.equals("template")) {
					// The target must split into a page title followed by a page URL. The type
					// string "template" is passed as the template name.
					String[] tmp = CommonUtils.splitPath(target);
					String pageTitle = tmp[0];
					String pageUrl = tmp[1];
					intent = new WebSchemer.Builder()
						.setUrl(pageUrl)
						.setTitle(pageTitle)
						.setTemplateName(type)
						.build().toIntent(context);
				} else if(type.equals("userpost")) {
					intent = new AccountNewsSchemer.NewsSchemerBuilder()
						.setNewsId(target)
						.build().toIntent(context);

				} else if(type.equals("fake_browser")){
					// fake_browser and fake_news use the same builder and differ only in the page
					// type they pass.
					intent = new BrowserSchemer.VideoPlaySchemeBuilder().setUrl(target)
							.setPageType(type)
							.build()
							.toIntent(context);
				} else if(type.equals("fake_news")){
					intent = new BrowserSchemer.VideoPlaySchemeBuilder().setUrl(target)
							.setPageType(type)
							.build()
							.toIntent(context);			
				} else if(type.equals("system_browser")) {
					intent = new Intent(Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_NEW_TASK lets this intent be started from a Context that is
					// not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.setData(Uri.parse(target));
					// A null result means no installed app handles the URI, so null is returned
					// instead of an intent that would fail with ActivityNotFoundException when
					// started.
					if(intent.resolveActivity(context.getPackageManager()) == null) {
						intent = null;
					}
				} else if(type.equals("inappvideo")) {
					if(target.startsWith("url=")) target = target.replace("url=", "");
					String[] array = target.split("title=");
					// Any count other than two parts builds nothing: no "title=", a second
					// "title=" inside the title, or an empty title, since split discards trailing
					// empty strings. The title is passed without decoding.
					if(array.length == 2) {
						try {
							String videoUrl = URLDecoder.decode(array[0], "UTF-8");

							if(videoUrl.endsWith("&")) {
								videoUrl = videoUrl.substring(0, videoUrl.length() - 1);
							}

							intent = new VideoSchemer.Builder().setVideoUrl(videoUrl).setTitle(array[1]).build().toIntent(context);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}else if(type.equals("living_event")){
					if(!TextUtils.isEmpty(target))
					intent = new ChatStudioSchemer.ChatStudioBuilder()
							.setRequestPath(target)
							.build().toIntent(context);
				}else if(type.equals("usertools") && !TextUtils.isEmpty(target)){
					if(target.equals("tacticsmanager")){
						intent = new LineUpManagerSchemer().toIntent(context);
					}
				} else if(type.equals("post_comments")) {
					intent = new CommentScheme.CommentSchemeBuilder().setNewsId(target).setDetail(true).build().toIntent(context);
				}else if(type.equals("open_app_store")){
					String googleMarketPre = "market://details?id=";
					String googlePlayUrlStr = "https://play.google.com/store/apps/details?id=";
					String googleMarketUrlStr = googleMarketPre + target;

					if (CommonUtils.isAppInstalled(context,"com.android.vending")) {
						Uri uri = Uri.parse(googleMarketUrlStr);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setPackage("com.android.vending");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(CommonUtils.toUri(googlePlayUrlStr+target));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				} else if(type.equals("news_set") && !TextUtils.isEmpty(scheme)) {
					// NewsSet.readString receives the whole normalised link rather than the split
					// target.
					String jsonSchemeDefine = AppUri.normalize(scheme);
					intent = new NewsSet.Builder()
							.build()
							.readString(jsonSchemeDefine)
							.toIntent(context);
				} else if(type.equals("author")){
					try{
					String news_author = schemeUri.getPathSegment(0);
					if(!TextUtils.isEmpty(news_author) && TextUtils.isDigitsOnly(news_author)) {
						int authorId = Integer.parseInt(news_author);
						intent = new OnePageAuthor.Builder().setId(authorId).build().toIntent(context);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(type.equals("tweet")){
					try{
					String tweet_style = schemeUri.getPathSegment(0);
					if("detail".equals(tweet_style)) {
						int tweet_parent_id = schemeUri.getIntQueryParam("id");
						int tweet_sub_id = schemeUri.getIntQueryParam("sub_id");
						if(tweet_parent_id > 0) {
							intent = new OnePageDetail.Builder().setId(tweet_parent_id)
									.setPosition(tweet_sub_id)
									.build().toIntent(context);
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(fromNetwork) {
					intent = createIntentFromClipboard(context, msgTitle,isShowToast);
				}
			}
		}
		
		// The title extra is added to every intent that was built, even when msgTitle is null.
		// Branches that return early skip this step, but they return null anyway.
		if(intent != null) {
			intent.putExtra("msg_title", msgTitle);
		}
		return intent;
	}

	/**
	 * Alias of createIntentFromScheme, without the pending-link fallback.
	 */
	public static Intent parseSchemeIntent(Context context, String scheme) {
		return createIntentFromScheme(context, scheme);
	}

	/**
	 * Alias of createIntentWithTitle, with the fallback turned on.
	 */
	public static Intent getSchemeIntent(Context context, String scheme, String title, boolean isShowToast) {
		return createIntentWithTitle(context, scheme, title, isShowToast);
	}

	/**
	 * Same behaviour as getSchemeIntent; this four-argument overload sits beside the
	 * seven-argument createIntentFull.
	 */
	public static Intent createIntentFull(Context context, String scheme, String title, boolean isShowToast) {
		return createIntentWithTitle(context, scheme, title, isShowToast);
	}

	/**
	 * Public overload that differs from the private buildIntent only by lacking fromNetwork, which
	 * createIntentFull sets to true.
	 */
	public static Intent buildIntent(
			Context context, String scheme, String type, String target, String id, String msgTitle, boolean isShowToast) {
		return createIntentFull(context, scheme, type, target, id, msgTitle, isShowToast);
	}

	/**
	 * Reads the stored pending link from SettingUtils and passes fromNetwork as false. A stored
	 * link that reaches a fallback branch again therefore returns null instead of reading itself a
	 * second time.
	 */
	public static Intent createIntentFromClipboard(Context context, String msgTitle,boolean isShowToast) {
		String scheme = SettingUtils.getPendingScheme(context);
		LogUtils.logDebug("dealScheme", scheme);
		if(TextUtils.isEmpty(scheme)) return null;
		scheme = scheme.trim();
		if(!scheme.toLowerCase().startsWith("quaderel://")) return null;
		int schemeLen = 11;// length of "quaderel://"
		String tmpStr = scheme.substring(schemeLen).trim();
		String[] typeTarget = CommonUtils.splitPath(tmpStr);
		return buildIntent(context, scheme, typeTarget[0], typeTarget[1], null, msgTitle,isShowToast,false);
	}
}

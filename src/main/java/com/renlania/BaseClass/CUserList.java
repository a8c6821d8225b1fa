package com.renlania.BaseClass;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The users of the current room. RTMP threads change it while the UI iterates, so it is a
 * copy-on-write list.
 */
public class CUserList implements Iterable<LocalUser> {

	private static CUserList instance;

	private final List<LocalUser> users = new CopyOnWriteArrayList<LocalUser>();
	private LocalUser self;

	public static synchronized CUserList getInstance() {
		if (instance == null) {
			instance = new CUserList();
		}
		return instance;
	}

	@Override
	public Iterator<LocalUser> iterator() {
		return users.iterator();
	}

	/** Appends the user, or replaces the entry that is the same user or has the same uid. */
	public synchronized void add(LocalUser user) {
		for (int i = 0; i < users.size(); i++) {
			LocalUser u = users.get(i);
			if (u == user || (user.getUid() != null && user.getUid().equals(u.getUid()))) {
				users.set(i, user);
				return;
			}
		}
		users.add(user);
	}

	/** Stores the local user (as add does) and records it as this client's own user. */
	public synchronized void updateUser(LocalUser user) {
		add(user);
		self = user;
	}

	public synchronized void removeUser(String uid) {
		for (LocalUser u : users) {
			if (uid.equals(u.getUid())) {
				users.remove(u);
			}
		}
	}

	public synchronized void clear() {
		users.clear();
		self = null;
	}

	/** The first user whose type is 1 (teacher), or null. */
	public LocalUser getTeacher() {
		for (LocalUser u : users) {
			if (u != null && u.getUserType() == 1) {
				return u;
			}
		}
		return null;
	}

	public boolean hasTeacher() {
		return getTeacher() != null;
	}

	/** This client's own user; null before login. */
	public LocalUser getSelfUser() {
		return self;
	}

	/**
	 * The user whose streams a line switch replays: the one whose media index is
	 * AppConfig.mediaIndex (the last to start speaking or video), otherwise the teacher.
	 */
	public LocalUser getActiveUser() {
		for (LocalUser u : users) {
			if (u != null && AppConfig.mediaIndex != null && AppConfig.mediaIndex.equals(u.getMediaIndex())) {
				return u;
			}
		}
		return getTeacher();
	}
}

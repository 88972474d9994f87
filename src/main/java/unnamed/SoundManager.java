/*
 * Plays music and short sounds from entries of one resource file loaded by init, each entry opened
 * through openEntry and wrapped in a SoundPlayer. Music uses a single player that is rebuilt on
 * each start. Short sounds reuse a pool built by loadSounds for the listed ids, or get a new
 * player for any other id. hideNotify saves the current music id so that showNotify can restart it
 * as a loop. init must run before any sound is played, since resources is null until then.
 */
package unnamed;

import java.io.DataInputStream;

public final class SoundManager
{
	private static SoundPlayer musicPlayer;
	private static int musicVolume = 30;
	private static SoundPlayer shortPlayer;
	private static int shortVolume = 30;

	private static int[] soundIds = null;
	private static SoundPlayer[] playerPool;
	private static int loopSoundId = -1;
	private static int musicId = -1;
	private static ResourceFile resources;
	public static void hideNotify()
	{
		// Copies musicId before stopMusic resets it to -1, so showNotify resumes the same track.
		loopSoundId = musicId;
		stopMusic();
		stopShortSound();
	}

	public static void showNotify()
	{
		// If no music was playing at hide time, the saved id is -1, which playLoop rejects.
		playLoop(loopSoundId);
	}
	
	public static void playMusic(int sndID)
	{
		if (musicVolume == 0)
		{
			return;
		}
		stopMusic();
		try
		{
			musicPlayer = getPlayer(sndID, 0);
			if (musicPlayer != null)
			{
				musicPlayer.play();
				musicId = sndID;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean containsSoundId(int sndID)
	{
		if (soundIds == null) return false;
		if (soundIds.length <= 0) return false;
		for (int i = 0; i < soundIds.length; i++)
		{
			if (soundIds[i] == sndID)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Type 0 is music and 1 a short sound; any other type gives null. A short id listed in
	 * soundIds reuses its pooled player, built on first use if that slot is still null; any other
	 * id gets a new player on each call.
	 */
	private static SoundPlayer getPlayer(int sndID, int type)
	{
		if (type == 0)
		{
			return newPlayer(sndID, type);
		}

		if (type == 1)
		{
			if (containsSoundId(sndID))
			{
				int listIndex = -1;
				for (int i = 0; i < soundIds.length; i++)
				{
					if (soundIds[i] == sndID)
					{
						listIndex = i;
						break;
					}
				}

				if (listIndex == -1) return null;
				if (playerPool[listIndex] == null)
				{
					playerPool[listIndex] = newPlayer(sndID, type);
				}
				// Type is always 1 here, so the pooled player takes shortVolume.
				playerPool[listIndex].setVolume((type == 0) ? musicVolume : shortVolume);

				return playerPool[listIndex];
			}
			else
			{
				return newPlayer(sndID, type);
			}
		}

		return null;
	}

	private static SoundPlayer newPlayer(int id, int type)
	{
		try
		{
			DataInputStream stream = resources.openEntry(id);
			SoundPlayer player = new SoundPlayer(stream);
			// If prepare fails, the player is dropped and null is returned, which callers check
			// before playing.
			if (player.prepare((type == 0) ? musicVolume : shortVolume))
			{
				return player;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void playLoop(int sndID)
	{
		if (musicVolume == 0)
			return;
		// Only ids 0 through 11 are accepted.
		if (sndID < 0 || sndID > 11)
		{
			return;
		}
		// Asking for the track that is already looping does nothing, so it is not restarted.
		if (SoundManager.musicId == sndID)
		{
			return;
		}
		SoundManager.stopMusic();
		try
		{
			SoundManager.musicPlayer = SoundManager.getPlayer(sndID, 0);
			if (SoundManager.musicPlayer != null)
			{
				SoundManager.musicPlayer.setLoop(10000);
				// musicId is set only once a player exists, so a failed load leaves it at -1.
				SoundManager.musicId = sndID;
			}
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void stopAll()
	{
		stopMusic();
		stopShortSound();
	}

	public static void setVolume(int vol, int volShort)
	{
		if (vol < 0)
		{
			vol = 0;
		}
		if (vol > 100)
		{
			vol = 100;
		}
		// With no player, only the stored value changes, and the next player is prepared with it.
		if (musicPlayer == null)
		{
			musicVolume = vol;
		}
		else
		{
			// Going from a nonzero volume to zero stops the music; playMusic and playLoop also
			// refuse to start at zero.
			if ((musicVolume != 0) && (vol == 0))
			{
				musicVolume = vol;
				stopMusic();
			}
			else
			{
				musicVolume = vol;
				musicPlayer.setVolume(SoundManager.musicVolume);
			}
		}
		if (GameFlags.initialized)
		{
			shortVolume = volShort;
			if (shortVolume <= 0)
			{
				stopShortSound();
			}
			else
			{
				// Needs loadSounds to have built playerPool.
				for (int i = 0; i < playerPool.length; i++)
				{
					playerPool[i].setVolume(shortVolume);
				}
			}
		}
	}

	public static void stopMusic()
	{
		if (musicPlayer != null)
		{
			try
			{
				musicPlayer.release();
			}
			catch (Exception e1)
			{
			}
			musicPlayer = null;
		}
		musicId = -1;
	}

	public static void loadSounds(int[] ids)
	{
		if (!GameFlags.initialized)
		{
			return;
		}
		if (ids == null || ids.length <= 0)
		{
			return;
		}
		soundIds = ids;
		// playerPool[i] plays soundIds[i]. If opening an entry throws, the loop stops and the
		// later slots stay null until getPlayer fills them.
		playerPool = new SoundPlayer[soundIds.length];
		try
		{
			for (int i = 0; i < playerPool.length; i++)
			{
				DataInputStream stream = resources.openEntry(soundIds[i]);
				playerPool[i] = new SoundPlayer(stream);
				playerPool[i].prepare(SoundManager.shortVolume);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void init()
	{
		resources = ResourceFile.load("tsnd", 0);
		soundThread = new SoundThread();
		soundThread.start();
	}

	private static SoundThread soundThread = null;

	public static void queueSound(int id)
	{
		if (!GameFlags.initialized)
		{
			return;
		}
		// Hands the id to the thread started in init.
		soundThread.play(id);
	}

	protected static void playShortSound(int sndID)
	{
		if (!GameFlags.initialized)
		{
			return;
		}
		if (SoundManager.shortVolume == 0)
			return;
		if (sndID < 0 || sndID > 11)
			return;
		SoundManager.stopShortSound();
		try
		{
			SoundManager.shortPlayer = SoundManager.getPlayer(sndID, 1);
			if (SoundManager.shortPlayer != null)
			{
				SoundManager.shortPlayer.play();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void stopShortSound()
	{
		if (!GameFlags.initialized)
		{
			return;
		}
		if (SoundManager.shortVolume == 0)
			return;
		if (SoundManager.shortPlayer != null)
		{
			// Only the reference is cleared, and pooled players stay in playerPool for reuse.
			SoundManager.shortPlayer = null;
		}
	}
}

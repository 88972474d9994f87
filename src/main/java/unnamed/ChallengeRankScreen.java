/*
 * Runs the network pages that follow a game: score upload, the score rank list, the paged player
 * list, the challenge card and giving up a challenge. Each page has an id from 60000 to 60005,
 * which this class passes to controller.select and drawScreen receives. Every frame, drawScreen
 * draws the given page, reads GameCanvas.previousKey and may change the page's sub-state. Requests
 * go out through the ForumClient in context. Replies arrive in onResponse, onInfo and onEvent,
 * which set mode, state, listMode, challengeState or giveUpState for the next frame to draw.
 * challengeStep and joinStep record why data 1002 or 1001 was requested, so the matching onInfo
 * reply knows what to do next.
 */
package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as both listener types itself: the constructor passes this to ForumClient and to ListMenu,
 * so their callbacks land in this object.
 */
public final class ChallengeRankScreen implements ResponseListener, DrawHandler
{
	/**
	 * Sub-state of the upload page (60001), changed only through setStatus: 0 prompt, 1 uploading,
	 * 2 message with retry, 3 result box.
	 */
	private int state;
	
	/**
	 * Host that switches pages, draws the background and soft keys, and leaves to the menu, the
	 * result or the level choice.
	 */
	private OverlayHost controller;
	
	/**
	 * Shared client that holds userInfo, oppUserInfo and players, which every page reads.
	 */
	public ForumClient context;
	
	private String hint;
	
	/**
	 * Created on the first switch to state 3 and reused after that, with new text each time.
	 */
	private PagedText textBox;
	
	/**
	 * Text drawn by upload state 2; setStatus also stores it for state 0.
	 */
	private String message;
	
	/**
	 * Shared by the rank page (score entries in mode 2, wrapped text in mode 3) and by the
	 * drawText error overlay; drawText sets it to null on key -7.
	 */
	private String[] lines;
	
	/**
	 * Index of the first visible entry in lines, moved by the scroll keys on the rank page and in
	 * drawLines.
	 */
	private int scrollTop;
	
	/**
	 * Score set by uploadScore; it is drawn on the prompt, uploaded and compared with both
	 * players' stored scores.
	 */
	private int score;
	
	/**
	 * Passed unchanged to context.uploadScore, together with uploadToken.
	 */
	private String uploadAppId;
	
	private String uploadToken;
	
	/**
	 * Rank page sub-mode: 1 loading, 2 score entries, 3 plain text. Soft keys and exits work only
	 * when it is above 1.
	 */
	private int mode;
	
	/**
	 * Set to 0 by showRank; on key -7 the rank page goes to the menu for 0 and to the result for
	 * 1.
	 */
	private int menuIndex;
	
	/**
	 * drawText draws nothing while this is false.
	 */
	public boolean showingText;
	
	/**
	 * Error content for actions 1 and 6; drawText draws only when it is non-empty.
	 */
	private String errorText;
	
	/**
	 * Player page sub-mode: 0 loading, 1 list shown, 2 load error.
	 */
	private int listMode;
	
	/**
	 * Player page number, kept in 1–4 by the left and right keys and passed to requestPlayerInfo;
	 * it starts at 4.
	 */
	public int selection;
	
	/**
	 * Top y of the player list, also the base for the highlight bar and the up arrow.
	 */
	private int listTop;
	
	private final int listHeight;
	
	
	/**
	 * Set by tryLogin so that the next player load first requests data 1001; showPlayers clears
	 * it.
	 */
	private boolean needUserInfo;
	
	/**
	 * Index into context.players of the chosen opponent, reused when a failed challenge or a
	 * give-up is retried.
	 */
	public int opponentIndex;
	
	
	/**
	 * Challenge page sub-state: 0 connecting, 1 both cards shown, 2 error, 3 already in another
	 * challenge.
	 */
	private int challengeState;
	
	
	/**
	 * Give-up page sub-state: 0 sending, 1 success, 2 failure.
	 */
	private int giveUpState;
	
	/**
	 * Frame counter that drives the bounce of the list scroll arrows.
	 */
	private int animFrame;
	
	/**
	 * Left margin of the opponent card; the user card mirrors it as 240 - avatarX.
	 */
	private int avatarX;   
	
	/**
	 * Nicknames wider than this many pixels are cut to their first 6 characters on the challenge
	 * card.
	 */
	private int nameMaxWidth;
	  
	private ListMenu listMenu;
	
	
	/**
	 * Reason for the last data 1002 request: 0 join accepted, 1 already challenging, 2 upload
	 * waiting for the opponent. -1 means none yet.
	 */
	private int challengeStep;
	
	/**
	 * Reason for the last data 1001 request: 0 from a player load, 1 from the result page. The
	 * reply to key 7 uses it.
	 */
	private int joinStep;
	
	public ChallengeRankScreen(final MIDlet midlet, final Display display, final Displayable nextScreen,final int bodyX, final int bodyY, final int bodyW, final int bodyH, final int screenW, final int screenH, final OverlayHost host)
	{	
		this.hint = "";
		this.message = "";
		this.errorText = "";
		this.selection = 4;
		
		this.listTop = 57;
		// With listTop at 57 this gives 320 - 57 - 25 - 25 = 213 pixels.
		this.listHeight = 320 - this.listTop - 25 - 25;
		
		this.animFrame = 0;
		this.avatarX = 16;
		
		this.nameMaxWidth = 160;
		
		this.challengeStep = -1;
		this.joinStep = -1;
		
		// The client gets this as its listener, so its replies come back to onResponse, onInfo,
		// onEvent and onConfirm.
		this.context = new ForumClient(midlet, display, nextScreen, -6, -7, 240, 320, this, 108, 64, this.hint);
		this.controller = host;
		if (this.listMenu == null)
		{
			// The menu gets this as its draw handler, so each visible row is painted by onDraw
			// with cmd 0.
			this.listMenu = new ListMenu(0, 1, 1, this);
		}
	}
	
	private void splitLines(final String text, final int lineWidth)
	{	
		// Uses the same PagedText.splitWidth call, newline separator and width 230 that onResponse
		// uses for error text.
		this.lines = PagedText.splitWidth(text, "\n", 230);
	}
	
	/**
	 * Shows 13 lines per page, 20 pixels apart, starting at y 49, and handles the scroll keys in
	 * the same frame.
	 */
	private void drawLines(final int x, final int y, final int w, final int h, final int anchor, final int color, final int outlineColor)
	{
		switch (GameCanvas.previousKey)
		{
			case -2:
			case 56:
				if (this.scrollTop + 13 < this.lines.length) 
				{
					this.scrollTop = GameCanvas.wrapIncrement(this.scrollTop, this.lines.length, false); 
				}
				break;
			case -1:
			case 50:
				if (this.scrollTop > 0) 
				{
					// Scrolls up only while scrollTop is above 0, so the first page is never
					// passed.
					this.scrollTop = GameCanvas.wrapDecrement(this.scrollTop, this.lines.length, false); 
				}
				break;
			default:
				break;
		}
		
		int lineY = 49;
		
		// scroll bar, only when the text does not fit on one page
		if (13 < this.lines.length)
		{
			Graphics graphics = GameCanvas.graphics;
		
			graphics.setColor(9546);
			graphics.drawRect(230, 49, 2, 271);
			graphics.setColor(745597);
			graphics.fillRect(231, 49, 1, 271);
			graphics.setColor(4848122);
			// Thumb position and length scale with the line count. With 20 lines and scrollTop 7,
			// the thumb starts at 49 + 1897/20 = 143 and is 3523/20 = 176 pixels long, ending at
			// 319.
			graphics.fillRect(231, 49 + this.scrollTop * 271 / this.lines.length, 1, 271 * 13 / this.lines.length);
		}  
		
		GameCanvas.graphics.setColor(0);
		// end caps the loop at the last line, so a short final page draws fewer than 13 rows.
		for (int i = this.scrollTop, end = Math.min(13 + this.scrollTop , this.lines.length); i < end; ++i)
		{
			MainScreen.drawOutlinedText(GameCanvas.graphics, this.lines[i], 120, lineY, 17, color, outlineColor);
			lineY += 20;
		}
	}
	
	/**
	 * Stores the new upload sub-state and runs that state's entry step; case 4 may call back into
	 * this method with state 1.
	 */
	private void setStatus(final int newStatus, final String content)
	{
		this.state = newStatus;
		
		switch (this.state)
		{
		// States 0 and 2 only keep the text, which drawScreen shows.
		case 2:
		case 0:
			this.message = content;
			break;
		
		case 3:
			if (this.textBox == null)
			{
				this.textBox = new PagedText();
			}
			
			this.textBox.setText(content);
			this.textBox.setScrollSpeed(0);
			// The result box is 200 by 130 pixels, with scrolling speed set to 0.
			this.textBox.setViewport(200, 130);
			
			// In a challenge, with a score above the opponent's, the saved counter goes up
			// by 2; otherwise by 1. The counter is saved right away.
			if (BladeGame.challengeRunning && this.context.oppUserInfo != null && this.score > this.context.oppUserInfo.score)
			{
				BladeGame.blades[1] += 2;
			}
			else
			{
				++BladeGame.blades[1];
			}
			// Saves at once, so the counter change made above is kept even if the page is left
			// straight away.
			BladeGame.save();
			break;
		
		case 4:
			// A logged-in user with status 1 and no opponent loaded first fetches data 1002, with
			// challengeStep 2, and uploads once it arrives. Any other case uploads directly through
			// state 1.
			if (this.context.userInfo != null && this.context.userInfo.status == 1 && this.context.oppUserInfo == null) 
			{	
				// ForumClient.mode is 1 on this data-request path and 0 on the direct upload
				// below.
				ForumClient.mode = 1;
				this.challengeStep = 2;
				this.context.client.requestData(1002);		
			}
			else
			{	
				ForumClient.mode = 0;
				// Moves to state 1 before sending, so the next frame draws the uploading text.
				this.setStatus(1, "正在上传...");
				this.context.uploadScore(this.score, this.uploadAppId, this.uploadToken, "");
			}	
		
			break;
		}
	}
	
	/**
	 * Prepares lines for the new mode before storing it. Mode 1 starts the timer that checkTimeout
	 * uses while the loading text is drawn.
	 */
	private void setMode(final int newMode, final String text)
	{
		switch (newMode)
		{
		case 1:
			this.context.startTiming();
			break;
		
		case 3:	
			this.splitLines(text, 230);
			break;
		
		case 2:
			// Each piece split at "|#|" becomes one rank entry in "score|nickname" form.
			this.lines = PagedText.split(text, "|#|");
			break;
		}
			
		this.mode = newMode;
	}
	
	/**
	 * Draws the error overlay over the background. Key -7 closes it by clearing lines and
	 * showingText. Nothing is drawn while errorText is empty.
	 */
	public final void drawText(final Graphics graphics)
	{
		if (GameCanvas.previousKey == -7)
		{
			this.lines = null;
			this.showingText = false;
		}
		
		if (!this.showingText)
		{
			return;
		}
		
		this.controller.drawBackground();
		
		graphics.setColor(0);
		
		if (this.errorText.length() > 0)
		{	
			// centre the text block vertically
			int top = (320 - (this.lines.length * 20 - 2)) / 2;
			if (this.lines.length == 1) 
			{
				// A single line is drawn from errorText itself rather than from lines.
				MainScreen.drawOutlinedText(GameCanvas.graphics, this.errorText, 120, top, 17, 0, 16777215);
				return;
			}
			else
			{
				for (int i = 0; i < this.lines.length; ++i)
				{
					MainScreen.drawOutlinedText(GameCanvas.graphics, this.lines[i], 120, top + 20 * i, 17, 0, 16777215);
				}
			}
		}
	}
	
	public final void onResult(boolean active)
	{
		// Passes the flag straight to the host.
		controller.setActive(active);
	}


	/**
	 * Handles a finished request by action: 2 is the upload reply, 3 the rank reply, 1 and 6 open
	 * the error overlay, and 4 wraps a payment failure text into lines.
	 */
	public final void onResponse(final int action, final boolean error, final String content)
	{
		System.out.println("error == " + error + "   result = " + content );
		
		if (error)
		{
			switch (action)
			{
				case 2:
					// An upload reply goes to the result state with its text whether or not it
					// failed.
					this.setStatus(3, content);
					break;
			
				case 1: 
				case 6:
					this.errorText = content;
					this.lines = PagedText.splitWidth(this.errorText, "\n", 230);
					// Only these actions show the overlay; action 4 fills lines without showing
					// it.
					this.showingText = true;
					break;
					
				case 3:
					this.setMode(3, content);
					break;
					
				case 4:
					this.splitLines("Q币支付失败：" + content, 230);
					break;
			
			}
		}
		else
		{
			switch (action)
			{
				case 2:
					this.setStatus(3, content);
					break;
			
				case 3:
					// A null content or the literal text "null" both count as no rank data and
					// give the plain text mode.
					if (content == null || content.equals("null"))
					{
						this.setMode(3, "无排行榜数据");
					}
					else
					{
						this.setMode(2, content);
					}
					break;
			
				case 4:
					break;
			}
		}
	}

	/**
	 * 60000 starts loading the rank list in mode 1. 60001 puts the upload page in its prompt state
	 * with the score message.
	 */
	public final void onEvent(int nextCode)
	{	
		switch (nextCode)
		{	
			case 60000: 
				this.setMode(1, "");
				this.context.requestRank();
				break;
			
			case 60001:
				this.setStatus(0, "本次成绩为：" + this.score + "，强烈推荐您免费上传积分，联网挑战其他玩家！");
				break;
		}
	}

	public final void onConfirm(int nextCode)
	{
		// Enters the forum before acting on the choice, for every code. Code 0 also reactivates
		// the host through onResult.
		this.context.enterForum();
		if (nextCode == 0)
		{
			controller.returnToMenu();
			onResult(true);
		}
		if (nextCode == 1)
		{
			controller.returnToResult();
		}
	}
	
	/**
	 * Draws the page for pageId and handles its keys in the same call, so every state change here
	 * shows up on the next frame.
	 */
	public final void drawScreen(int pageId, Graphics graphics)
	{
		 switch (pageId)
		 {
			 case 60000:
			{
				this.controller.drawBackground();
				graphics.setColor(16711680);
				MainScreen.drawOutlinedText(GameCanvas.graphics, "积分排行榜", 120, 20, 17, 0, 16777215);
				graphics.setColor(0);
				graphics.drawLine(0, 44, 240, 44);
				graphics.setColor(0);
			
				switch (this.mode)
				{
					case 3: 
						this.drawLines(120, 49, 230, 271, 17, 16777215, 16777215);
						break;
					case 1:
						MainScreen.drawOutlinedText(GameCanvas.graphics, "正在获取积分...", 120, 49, 17, 0, 16777215);
						this.context.checkTimeout();
						break;
				
					case 2:
						// The split may yield no entries, in which case only the no-data text is
						// drawn.
						if (this.lines.length <= 0)
						{
							MainScreen.drawOutlinedText(GameCanvas.graphics, "无积分数据", 120, 49, 17, 0, 16777215);
						}
						else
						{	
							int lineY = 0;
							
							switch (GameCanvas.previousKey)
							{
								case -1:
								case 50:
									if (this.scrollTop > 0)
									{
										this.scrollTop = GameCanvas.wrapDecrement(this.scrollTop, this.lines.length, false);
									}
									break;
								
								case -2:
								case 56:
									// This list shows 10 rows per page, against 13 in drawLines,
									// so the downward stop is scrollTop + 10.
									if (this.scrollTop + 10 < this.lines.length)
									{											
										this.scrollTop = GameCanvas.wrapIncrement(this.scrollTop, this.lines.length, false);
									}
									break;
								
								default : 
									break;
							}
							
							// Rows start at y 69, under the column headers drawn at y 49.
							lineY = 69;
							
							if (10 < this.lines.length)
							{
								graphics.setColor(9546);
								graphics.drawRect(230, 69, 2, 218);
								graphics.setColor(745597);
								graphics.fillRect(231, 69, 1, 218);
								graphics.setColor(4848122);
								// With 25 entries, scrollTop stops at 15. The thumb then starts at
								// 69 + 3270/25 = 199 and is 2180/25 = 87 pixels long, ending at
								// 286.
								graphics.fillRect(231, 69 + this.scrollTop * 218 / this.lines.length, 1, 218 * 10 / this.lines.length);
							}
							
							GameCanvas.graphics.setColor(0);
							MainScreen.drawOutlinedText(GameCanvas.graphics, "排名", 15, 49, 20, 0, 16777215);
							MainScreen.drawOutlinedText(GameCanvas.graphics, "分数", 105, 49, 24, 0, 16777215);
							MainScreen.drawOutlinedText(GameCanvas.graphics, "QQ昵称", 135, 49, 20, 0, 16777215);
							// each entry is "score|nickname"
							for (int i = this.scrollTop, end = Math.min(10 + this.scrollTop, this.lines.length); i < end; ++i)
							{
								int index = (this.lines[i]).indexOf("|");
								// Entries with no "|", or with one at position 0, are not drawn
								// but still take their 20 pixel row.
								if (index > 0)
								{	
									// The rank number is the entry's position in the list plus
									// one, not a value from the server.
									MainScreen.drawOutlinedText(GameCanvas.graphics, ""+(i+1), 15, lineY, 20, 0, 16777215);
									MainScreen.drawOutlinedText(GameCanvas.graphics, this.lines[i].substring(0, index), 105, lineY, 24, 0, 16777215);
									String name = this.lines[i].substring(index + 1, this.lines[i].length());
									
									// Nicknames wider than 90 pixels are cut to their first 4
									// characters plus "...".
									if (GameCanvas.font.stringWidth(name) > 90 )
									{
										name =  name.substring(0, 4) + "...";
									}
									MainScreen.drawOutlinedText(GameCanvas.graphics, name, 135, lineY, 20, 0, 16777215);
								}
								lineY += 20;
							}
							
						}
						break;
						default:
							break;
				}
				
				// Soft keys and exits are live only after loading ends, in mode 2 or 3; while mode
				// 1 draws, keys are ignored.
				if (this.mode > 1) 
				{
					Resources.fight.getIcon(8);
					graphics.drawImage(Resources.fight.image, 16, 304, 36);
					Resources.fight.getIcon(BladeGame.challengeRunning ? 2 : 0);
					graphics.drawImage(Resources.fight.image, 224, 304, 40);
					switch (GameCanvas.previousKey)
					{
						case -7:
							if (this.menuIndex == 0)
							{
								this.controller.returnToMenu();
							}
							else
							{
								if (this.menuIndex == 1)
								{
									this.controller.returnToResult();
									return;
								}
							}
							break;
						case -6 :
							// Key -6 starts the player query from the rank page.
							this.context.startPlayerQuery();
					}									
				}
				
				 break;
			}
			
			 case 60001:
			{
				this.controller.drawBackground();
				Resources.fight.getIcon(13);
				graphics.drawImage(Resources.fight.image, 16 , 18, 20);
				// The opponent's score banner shows only during a challenge, in the prompt state,
				// once the opponent is loaded; otherwise icon 14 is drawn in its place.
				if (BladeGame.challengeRunning && this.state == 0 && this.context.oppUserInfo != null) 
				{
					Resources.fight.getIcon(9);
					
					// Icon 9 is a strip of four rows; this draws the second quarter of its height
					// as a label.
					ImageUtil.drawRegion(Resources.fight.image, 120, 52, 0, Resources.fight.image.getHeight() / 4, Resources.fight.image.getWidth(), Resources.fight.image.getHeight() / 4, 17);
					Resources.fight.getIcon(6);
					String scoreText = "" + this.context.oppUserInfo.score ;
					// digits are 9 pixels wide, centre the number
					int scoreX = (120 - ((scoreText.length()) * 6 + scoreText.length() * 3) / 2);
					// For a score of 1234 the width is (4*6+4*3)/2 = 18, so the number starts at x
					// 102.
					BladeGame.drawNumberRight(Resources.fight.image, this.context.oppUserInfo.score, 10, 0, scoreX, 77, 20);
				}
				else
				{
					Resources.fight.getIcon(14);
					graphics.drawImage(Resources.fight.image, 120, 52, 17);
				}
				
				graphics.setColor(13408563);
				graphics.fillRect(11, 95, 218, 3);
				
				switch (this.state)
				{
					case 0:
						// The stored-score row is drawn only once userInfo has loaded.
						if (this.context.userInfo != null)
						{	
							Resources.fight.getIcon(9);
							
							ImageUtil.drawRegion(Resources.fight.image, 32, 105, 0, Resources.fight.image.getHeight() * 3 / 4, Resources.fight.image.getWidth(), Resources.fight.image.getHeight() / 4, 20);
							Resources.fight.getIcon(7);
							BladeGame.drawNumberRight(Resources.fight.image, this.context.userInfo.score, 10, 0, 120, 110, 20);
						}
						
						Resources.fight.getIcon(9);
						
						// The third quarter of the icon 9 strip labels this round's score.
						ImageUtil.drawRegion(Resources.fight.image, 32, 130, 0, Resources.fight.image.getHeight() * 2 / 4, Resources.fight.image.getWidth(), Resources.fight.image.getHeight() / 4, 20);
							  
						Resources.fight.getIcon(7);
						BladeGame.drawNumberRight(Resources.fight.image, this.score, 10, 0, 120, 135, 20);
				
						graphics.setColor(13408563);
						
						graphics.fillRect(11, 160, 218, 64);
						
						if (BladeGame.challengeRunning)
						{ 
							MainScreen.drawOutlinedText(graphics, "上传积分打败对手，", 120, 170, 17, 0, MainScreen.textColor);
							MainScreen.drawOutlinedText(graphics, "争做全国排行榜高手", 120, 200, 17, 0, MainScreen.textColor);
						}
						else
						{
							MainScreen.drawOutlinedText(graphics, "上传积分，有机会获得：", 120, 170, 17, 0, MainScreen.textColor);
							MainScreen.drawOutlinedText(graphics, "无影刀*1", 120, 200, 17, 0xff0000, MainScreen.textColor);
						}
						
						Resources.fight.getIcon(15);
						graphics.drawImage(Resources.fight.image, 16, 304, 36);
						Resources.fight.getIcon(BladeGame.challengeRunning ? 2 : 0);
						graphics.drawImage(Resources.fight.image, 224, 304, 40);
						switch (GameCanvas.previousKey)
						{
							case -7:
								// In a challenge, the right soft key goes to the player
								// list; without it, the level choice opens.
								if (BladeGame.challengeRunning) 
								{
									this.showPlayers(this.selection, 1);
								}
								else
								{	
									this.controller.chooseLevel();
								}
								break;
							case -6:
							case -5:
								// Both keys start the upload through state 4, which may fetch the
								// opponent first.
								this.setStatus(4, "正在上传...");
								
								break;
						}	
						break;
					case 1:
						 MainScreen.drawOutlinedText(graphics, "正在上传...", 120, 115, 17, 0, MainScreen.textColor);
						 // Drawing state 1 once sets state 2 with the failure text, unless a reply
						 // to action 2 has already moved the state to 3.
						 this.setStatus(2, "积分上传失败！");
						break;
					case 2:
						MainScreen.drawOutlinedText(graphics, this.message, 120, 115, 17, 0, MainScreen.textColor);
						this.controller.drawLeftSoftKey();
						this.controller.drawRightSoftKey();
						switch (GameCanvas.previousKey)
						{
							case -7:
								controller.chooseLevel();
								break;
							case -6:
								// Key -6 retries the upload from the failure message through the
								// same state 4 path.
								this.setStatus(4, "正在上传...");
								break;
						}
						break;
					case 3:
						graphics.setColor(13408563);
						graphics.fillRect(11, 130, 218, 140);
						
						// The reward text shows only outside a challenge and the new score
						// beats the stored user score. In every other case the server text box is
						// shown.
						if (!BladeGame.challengeRunning && this.context.userInfo != null && this.score > this.context.userInfo.score) 
						{
							MainScreen.drawOutlinedText(graphics, "恭喜您获得：", 120, 140, 17, 0, MainScreen.textColor);
							MainScreen.drawOutlinedText(graphics, "无影刀*1", 120, 170, 17, 0xff0000, MainScreen.textColor);
						}
						else
						{
							// Shows the reply text from setStatus(3) in the 200 by 130 box.
							this.textBox.drawTextAt(20, 135, 1, 20);
						}
						
						Resources.fight.getIcon(8);
						graphics.drawImage(Resources.fight.image, 16 , 304, 36);
						Resources.fight.getIcon(BladeGame.challengeRunning ? 2 : 0);
						graphics.drawImage(Resources.fight.image, 224, 304, 40);
						switch (GameCanvas.previousKey)
						{
							case -7:
								if (BladeGame.challengeRunning)
								{
									// joinStep 1 makes the key 7 reply open the list straight from
									// the client's player data, without a new player request.
									joinStep = 1;
									ForumClient.mode = 1;
									this.context.client.requestData(1001);
								}
								else
								{
									controller.chooseLevel();
								}
								break;
							case -6:
								// Key -6 enters the forum; the page itself stays selected.
								this.context.enterForum();	
								break;
						}
						break;
						
					default:
						break;
				}
				break;
			} 
			 
			case 60002:
			{
				this.controller.drawBackground();
				// A logged-in player goes straight to loading player page 1. The break skips the
				// login prompt below.
				if (this.context.client.isLogin())
				{
					this.showPlayers(1, 0);
					break;
				}
				 MainScreen.drawOutlinedText(GameCanvas.graphics, "请先登录QQ", 120, 160, 17, 0, MainScreen.textColor);
				this.controller.drawLeftSoftKey();
				this.controller.drawRightSoftKey();
				switch (GameCanvas.previousKey)
				{
					case -7:
						this.controller.returnToMenu();
						break;
					case -6:
					case -5:
					case 53:
					case 103:
						// startLogin selects this page again, so once login finishes the isLogin
						// check here opens the list.
						this.startLogin();
				}
				break;
			}
			 
			 case 60003:{
			        
					this.controller.drawBackground();
					this.controller.drawTabs();
	
					switch (listMode)
					{
						case 0:
							MainScreen.drawOutlinedText(GameCanvas.graphics, "数据获取中", 120, 160, 17, 0, MainScreen.textColor);
							// Loading stays here until a reply to key 9 or key 7 changes listMode,
							// or checkTimeout acts.
							this.context.checkTimeout();
							break;
						case 1:
							if (listMenu.itemCount() == 0)
							{
								MainScreen.drawOutlinedText(GameCanvas.graphics, "暂无数据", 120, 160, 17, 0, MainScreen.textColor);
							}
							else
							{
								// highlight the selected row
								graphics.setColor(13408563);
								graphics.fillRect(11, this.listTop + ListMenu.rowHeight * (listMenu.cursor - listMenu.top), 218, 3 * ListMenu.rowHeight);
								
								listMenu.update();
								
								// The counter is reset before it can overflow. The bounce index
								// animFrame/2%4 runs 0,0,1,1,2,2,3,3 and then repeats.
								this.animFrame += 1;
								if (this.animFrame == 2147483646)
								{
									this.animFrame = 0;
								}
								
								if (listMenu.canScrollUp())
								{
									Resources.setting.getIcon(2);
									ImageUtil.drawTransformed(Resources.setting.image, 120, this.listTop - 2 - MainScreen.bounce[this.animFrame / 2 % 4], 33, 3);
								}
								
								if (listMenu.canScrollDown())
								{	
									Resources.setting.getIcon(2);
									graphics.drawImage(Resources.setting.image, 120, this.listTop + this.listHeight + MainScreen.bounce[this.animFrame / 2 % 4], 20);
								}
								
								Resources.fight.getIcon(4);
								// The left soft key icon shows only for a non-empty list.
								graphics.drawImage(Resources.fight.image, 16, 304, 36);
							}
							
							Resources.fight.getIcon(0);
							graphics.drawImage(Resources.fight.image, 224, 304, 40);
							
							switch (GameCanvas.previousKey)
							{
								case -6:
								case -5:
								case 53:
									this.opponentIndex = this.listMenu.selectItem();
									// A negative index from selectItem means no row was chosen, so
									// no challenge is sent.
									if (this.opponentIndex >= 0)
									{
										this.challengePlayer(this.opponentIndex, 0);
									}
									break;
								case -2:
								case 56:
								case 98:
									this.listMenu.moveDown(false);
									break;
								case -1:
								case 50:
								case 116:
									this.listMenu.moveUp(false);
									break;
								case -7:
									this.controller.returnToMenu();
									break;
							}
							break;
						case 2:
							Resources.fight.getIcon(0);
							graphics.drawImage(Resources.fight.image, 224, 304, 40);
							MainScreen.drawOutlinedText(GameCanvas.graphics, "获取数据异常！", 120, 160, 17, 0, MainScreen.textColor);
							
							switch (GameCanvas.previousKey)
							{
								case -6:
									this.showPlayers(this.selection, 0);
									break;
								
								case -7:
									this.controller.returnToMenu();
									break;
							}
							break;
			        }
			        
			        // switch between the four player pages
			        switch (GameCanvas.previousKey)
			        {
			            case -4:
			            case 54:
			            case 104:
			                this.selection = GameCanvas.wrapIncrement(this.selection, 6, true);
			                // The step is followed by mapping 5 back to 1 and 0 back to 4 below,
			                // so page numbers cycle through 1–4 in both directions.
			                if (this.selection == 5)
			                {
			                    this.selection = 1;
			                }
			
			                // Reloading the new page goes through listMode 0, and the method
			                // returns so the rest of this frame is skipped.
			                showPlayers(selection, 0);
			                return;
			            case -3:
			            case 52:
			            case 102:
			                this.selection = GameCanvas.wrapDecrement(this.selection, 5, true);
			                if (this.selection == 0)
			                {
			                    this.selection = 4;
			                }
			
			                showPlayers(selection, 0);
			
			                return;
			        }
			         
			        break;
			    }
				case 60004:
			    {
					 this.controller.drawBackground();
					
					 Resources.fight.getIcon(13);
					 graphics.drawImage(Resources.fight.image, 16 , 18, 20);
	                
	                switch(challengeState)
	                {
	                    case 0:
	                        MainScreen.drawOutlinedText(GameCanvas.graphics, "正在连接服务器", 120, 160, 17, 0, MainScreen.textColor);
	                        this.context.checkTimeout();
	                        // The connecting text stays until key 10 or key 8 in onInfo sets the
	                        // next challengeState.
	                        return;
	                    case 1:
	                    {
	                        // Opponent card: level line, avatar by sex (icon 18 for sex 1, icon 5
	                        // otherwise), name, score, weapons and level, all from oppUserInfo.
	                        MainScreen.drawOutlinedText(graphics, "挑战等级："+this.context.oppUserInfo.level, avatarX, 45, 20, 6750207, 3355392);
							graphics.setColor(13408563);
							graphics.fillRect(11, 67, 218, 60);
							
							Resources.fight.getIcon(this.context.oppUserInfo.sex == 1?18 : 5);
							GameCanvas.graphics.drawImage(Resources.fight.image, avatarX, 69, 20);
							
							String oppName = this.context.oppUserInfo.nickName;
							if (GameCanvas.font.stringWidth(oppName) > nameMaxWidth)
							{
								oppName = this.context.oppUserInfo.nickName.substring(0, 6);
							}
							MainScreen.drawOutlinedText(GameCanvas.graphics, oppName, avatarX + 30, 68, 20, 0, MainScreen.textColor);
							MainScreen.drawOutlinedText(GameCanvas.graphics, this.context.oppUserInfo.score+"分", 240 - avatarX, 68, 24, 0, MainScreen.textColor);
							
							// Field 1 gives the weapon text and field 0 the level number, both
							// from the same dataKey.
							String dataStr = describeData(this.context.oppUserInfo.dataKey, 1);
							PagedText.drawMarked("使用武器："+dataStr, avatarX + 40, 88, 0, 20);
							MainScreen.drawOutlinedText(GameCanvas.graphics, "挑战关卡："+describeData(this.context.oppUserInfo.dataKey, 0), avatarX + 40, 108, 20, 0, MainScreen.textColor);
							
	                        Resources.fight.getIcon(17);
	                        graphics.drawImage(Resources.fight.image , 120 , 127 , 17 );
		                        
			                // The user card sits below icon 17, so its position follows that
			                // icon's height. With a 60 pixel icon, cardY is 187 and the user's
			                // level line is at 167.
			                int cardY = 127 + Resources.fight.image.getHeight();
			                MainScreen.drawOutlinedText(graphics, "挑战等级："+this.context.userInfo.level, 240 - avatarX, cardY - 20, 24, 6750207, 3355392);
							graphics.setColor(13408563);
							graphics.fillRect(11, cardY, 218, 60);
							
							Resources.fight.getIcon(this.context.userInfo.sex == 1?18:5);
							GameCanvas.graphics.drawImage(Resources.fight.image, 240 - avatarX, cardY + 2, 24);
							
							String userName = this.context.userInfo.nickName;
							if (GameCanvas.font.stringWidth(userName) > nameMaxWidth) 
							{
								userName = this.context.userInfo.nickName.substring(0, 6);
							}
							
							MainScreen.drawOutlinedText(GameCanvas.graphics, userName, 240 - avatarX - 30, cardY + 1, 24, 0, MainScreen.textColor);
							MainScreen.drawOutlinedText(GameCanvas.graphics, this.context.userInfo.score+"分", avatarX, cardY + 1, 20, 0, MainScreen.textColor);
							
							System.out.println("this.getDataValue(qqnet.userInfo.dataKey, Data_Blade)======================= " +describeData(this.context.userInfo.dataKey, 1)); 
							
							// Measures the weapon text so it can end 40 pixels left of the
							// mirrored avatar: x = 240 - 16 - 40 - width.
							int right = PagedText.textWidth("使用武器："+describeData(this.context.userInfo.dataKey, 1));
							
							PagedText.drawMarked("使用武器："+describeData(this.context.userInfo.dataKey, 1), 240 - avatarX - 40 - right, cardY+20 + 1,0,  20);
							
							MainScreen.drawOutlinedText(GameCanvas.graphics, "挑战关卡："+describeData(this.context.userInfo.dataKey, 0), 240 - avatarX - 40, cardY + 40 + 1, 24, 0, MainScreen.textColor);
							
							Resources.fight.getIcon(4);
							graphics.drawImage(Resources.fight.image, 16, 304, 36);
							Resources.fight.getIcon(0);
							graphics.drawImage(Resources.fight.image, 224, 304, 40);
							switch (GameCanvas.previousKey)
							{
								case -7:
									showPlayers(this.selection, 1);
									break;
								case -6:
									// Key -6 hands the challenge to the host; the method returns
									// at once.
									this.controller.startChallenge();
									return;
							}
	                    }
	                    break;
	                    
	                    case 2:
	    					MainScreen.drawOutlinedText(GameCanvas.graphics, "挑战异常！", 120, 160, 17, 0, MainScreen.textColor);
	                        this.controller.drawLeftSoftKey();
	                        this.controller.drawRightSoftKey();
	                        switch (GameCanvas.previousKey)
	                        {
	                            case -7:
	                                showPlayers(this.selection, 1);
	                                break;
	                            case -6:
	                                // Key -6 retries joining with the same opponentIndex, going
	                                // back to the connecting state.
	                                challengePlayer(opponentIndex, 0);
	                                break;
	                        }
	                        return;
	                    case 3:
	                    	   // Shown when the join reply was -1. Key -7 gives up the current
	                    	   // challenge, and key -6 starts it through the host.
	                    	   MainScreen.drawOutlinedText(GameCanvas.graphics, "正在挑战其他选手，无法继续"+this.context.oppUserInfo.nickName, 120, 160, 17, 0, MainScreen.textColor);
                                this.controller.drawLeftSoftKey();
                                this.controller.drawRightSoftKey();
                                switch (GameCanvas.previousKey)
                                {
                                    case -7:
                                        this.giveUp(0);
                                        return;
                                    case -6:
                                        this.controller.startChallenge();
                                        return;
                                    default:
                                        return;
                                }
	                }
	                break;
				}
			 case 60005:

		        {
		            this.controller.drawBackground();
		            GameCanvas.graphics.setColor(0);
		            
		            switch (this.giveUpState)
		            {
		                case 0:
		                    // The connecting text stays until the key 11 reply sets giveUpState 1
		                    // or 2.
		                    MainScreen.drawOutlinedText(GameCanvas.graphics, "正在连接服务器", 120, 160, 1, 0, MainScreen.textColor);
		                    this.context.checkTimeout();
		                    return;
		                case 1:
		                	 MainScreen.drawOutlinedText(GameCanvas.graphics, "放弃成功", 120, 160, 17, 0, MainScreen.textColor);
		                     this.controller.drawLeftSoftKey();

							if (GameCanvas.previousKey == -6) {
								// After a successful give-up, key -6 joins the opponent the player
								// picked earlier.
								this.challengePlayer(this.opponentIndex, 0);
								return;
							}
		                    break;
		                case 2:
		                	MainScreen.drawOutlinedText(GameCanvas.graphics, "放弃失败", 120, 160, 17, 0, MainScreen.textColor);
		                    this.controller.drawLeftSoftKey();
		                    this.controller.drawRightSoftKey();
		                    {
		 		                if (GameCanvas.previousKey == -6)
		 		                {
		                        	// Key -6 retries the give-up; key -7 returns to the player
		                        	// list from the client's data.
		                        	this.giveUp(0);
		                        	return;
		 		                }

		                    	if (GameCanvas.previousKey == -7)
		 		                {
		                        	this.showPlayers(this.selection, 1);
		 		                }
		                    }
		                    break;
		            }
		        }
		        break;
		 }
	}
	
	// byte 0 of the data key is the level, byte 1 holds the weapon flags
	public final String describeData(String data, int field)
	{
		if( data == null ) {
			return  "未知";
		}
		else if( data.length() == 0 ) {
			return  "未知";
		}

		final byte[] bytes = data.getBytes();
		String text = uploadToken;
		switch (field)
		{
			case 0:
				// Field 0 is byte 0 printed as a signed decimal number.
				text = ("" + bytes[0]);
				break;
		
			case 1: 
		           text = "";
		            if ((bytes[1] & 2) == 0 && (bytes[1] & 4) == 0 && (bytes[1] & 8) == 0)
		            {
		           	    text = "X";
		            }
		            else{	
						if ((bytes[1] & 2) != 0)
						{
							text = text + "@火@/";
						}
						if ((bytes[1] & 4) != 0)
						{
							text = text + "无/";
						}
						if ((bytes[1] & 8) != 0)
						{
							text = text + "$冰$/";
						}
		            }
					break;
		
		}
		return text;	
	}
	
	private void startLogin()
	{
		// Starts the login on the client, then shows the login page so its next frame checks the
		// result.
		context.client.startMBox(1, 17);
		controller.select(60002);
	}
	
	/**
	 * Deactivates the host and marks user info for refresh. A logged-in player then loads page 4
	 * of the list; otherwise login starts first.
	 */
	public final void tryLogin()
	{
		this.controller.setActive(false);
		this.needUserInfo = true;
		if (this.context.client.isLogin())
		{
			this.showPlayers(4, 0);
			return;
		}
			
		this.startLogin();
	}
	
	
	public final void showRank(int nextCode)
	{
		// menuIndex 0 makes key -7 on the rank page return to the menu.
		this.menuIndex = 0;
		
		controller.select(60000);
	}
	
	/**
	 * Stores what the upload needs and opens the upload page; no request is sent until the player
	 * confirms it there.
	 */
	public final void uploadScore(int newScore, String appId, String token)
	{
		this.uploadAppId = appId;
		this.uploadToken = token;
		this.score = newScore;
		this.controller.select(60001);
	}
	
	/**
	 * Selects the player page, then sets the page number and sub-mode. Mode 1 builds the list from
	 * the client's player data. Mode 0 loads, and mode 2 only shows the error.
	 */
	public final void showPlayers(final int i, final int newMode)
	{	
		this.controller.select(60003);
		this.listMode = newMode;
		this.selection = i;
		switch (this.listMode)
		{
			case 1:
				this.context.players = this.context.client.getPlayersInfo();
				for (int j = 0; j < context.players.length; ++j)
				{
					System.out.println("玩家数据" + context.players[j].dataKey);
				}
				this.listMenu.init(0);
				this.listMenu.setBounds(16, this.listTop, 208, this.listHeight);
				// The item count and the row count both come from the same players array, so the
				// menu never indexes past context.players in onDraw.
				this.listMenu.setItemCount(this.context.players.length, 2);
				this.listMenu.setSpacing(30);
				// Visible rows are the 213 pixel list height divided by the row height, minus 2.
				this.listMenu.setVisibleRows(this.listHeight / ListMenu.rowHeight - 2);
				this.listMenu.setCount(this.context.players.length);
				this.listMenu.setColumn(0, 60);
				this.listMenu.setColumn(1, 40);
				this.listMenu.setFocus(0);
				break;
			case 0:
				this.context.startTiming();
				ForumClient.mode = 1;
				System.out.println("needUpdateUserInfo ============= " + this.needUserInfo);
				// The first load after tryLogin requests user data 1001 with joinStep 0. The key 7
				// reply calls this method with mode 0 again, and with the flag cleared the player
				// page request is sent then.
				if (this.needUserInfo)
				{
					this.joinStep = 0;
					this.context.client.requestData(1001);
					this.needUserInfo = false;
					return;
				}
			
				// Requests player page selection, 10 players at a time.
				this.context.client.requestPlayerInfo(this.selection, 10, 1);
				break;
		}
	}
	
	/**
	 * Selects the challenge page in the given sub-state. Only state 0 sends the join request;
	 * other states just display a reply. The index must be valid in the loaded context.players.
	 */
	public final void challengePlayer(final int index, int newState)
	{	
		this.controller.select(60004);
		this.challengeState = newState;
		
		switch (this.challengeState)
		{
			case 0:
				this.context.startTiming();
				ForumClient.mode = 1; 
				System.out.println(" 挑战了==========" + context.players[index].dataValue);
				// Sends the chosen player's uid, dataValue and score; the reply comes back as key
				// 10 in onInfo.
				this.context.client.joinChallenge(this.context.players[index].uid, this.context.players[index].dataValue, this.context.players[index].score);
				break;
		}		
	}
	
	
	/**
	 * Reloads oppUserInfo from the client on every call, so each state of the give-up page uses
	 * the client's current opponent.
	 */
	private void giveUp(final int newState)
	{
		this.controller.select(60005);
		this.context.oppUserInfo = this.context.client.getOppUserInfo();
		this.giveUpState = newState;
		
		switch (this.giveUpState)
		{
			case 0:
				this.context.startTiming();
				ForumClient.mode = 1;
				this.context.client.giveupChallenge(this.context.oppUserInfo.uid);
				break;
		}
	}
	
	/**
	 * Handles client replies by key: 9 player page, 10 join, 8 opponent data, 7 user data, 11
	 * give-up. In each case code 0 means success.
	 */
	public final void onInfo(final int key, final ResponseInfo responseInfo)
	{
		int code;
		
		switch (key)
		{
			case 9:
				code = responseInfo.getCode();
				
				if (code == 0)
				{
					this.context.players = this.context.client.getPlayersInfo();
					this.showPlayers(this.selection, 1);
				}
				else
				{
					this.showPlayers(this.selection, 2);
				}
				break;
			case 10:
				code = responseInfo.getCode();
				
				if (code == 0)
				{
					// Code 0 and code -1 both fetch the opponent's data (1002); challengeStep
					// records which card to show once it arrives.
					this.challengeStep = 0;
					this.context.client.requestData(1002);
				} 
				else if (code == -1)
				{
					this.challengeStep = 1;
					this.context.client.requestData(1002);
				}
				else
				{
					// Any other code shows the challenge error page.
					this.challengePlayer(this.opponentIndex, 2);
				}
				break;
			case 8:
				code = responseInfo.getCode();
				
				if (code == 0)
				{
					// The opponent is stored before branching, since the card page and the upload
					// both read it.
					this.context.oppUserInfo = this.context.client.getOppUserInfo();
					// challengeStep 2, set by the upload path, sends the upload now that the opponent
					// is stored.
					if (this.challengeStep == 0)
					{
						this.challengePlayer(this.opponentIndex, 1); 
					}
					else if (this.challengeStep == 1)
					{
						this.challengePlayer(this.opponentIndex, 3);
					}
					else if (this.challengeStep == 2)
					{
						this.setStatus(4, "正在上传...");
					}
				}
				else if (this.challengeStep == 2)
				{
					// On the upload path, a failed opponent fetch shows the upload failure message
					// with a retry key.
					this.setStatus(2, "积分上传失败！");
				}
				else
				{ 
					this.challengePlayer(this.opponentIndex, 2);
				}
				break;
			case 7:
				code = responseInfo.getCode();
				if (code == 0)
				{
					this.context.userInfo = this.context.client.getUserInfo();
					// joinStep 1 (from the result page) shows the list from the client's player
					// data; otherwise the player page is loaded.
					if (this.joinStep == 1)
					{
						this.showPlayers(this.selection, 1);
					}
					else
					{
						this.showPlayers(this.selection, 0);
					}
				}
				else
				{
					this.showPlayers(this.selection, 2);
				}
				break;

			case 11:
				code = responseInfo.getCode();
				
				if (code == 0)
				{
					this.giveUp(1);
				}
				else
				{
					this.giveUp(2);
				}
				break;
		
		}
	}
	
	/**
	 * Paints one list cell for ListMenu. Column 0 has the avatar and name, and column 1 the score,
	 * right-aligned at x1 + width. When flag is true the row is expanded: the name goes near the
	 * top and weapon and level lines go at one quarter and three quarters of the height below the
	 * first 30 pixels. Otherwise the name and score are centred vertically.
	 */
	public final void onDraw(int x1, int y1, int width, int height,  int index, int column, boolean flag, int cmd)
	{
		switch (cmd)
		{
			case 0:
				if (column == 0)
				{
					Resources.fight.getIcon(this.context.players[index].sex == 1 ? 18 : 5);
					GameCanvas.graphics.drawImage(Resources.fight.image, x1, y1 + 2, 20);
					
					GameCanvas.graphics.setColor(16777215);
					if (flag)
					{
						String name = this.context.players[index].nickName;
						// Names wider than 118 pixels are cut to their first 4 characters plus
						// "...".
						if (GameCanvas.font.stringWidth(name) > 118)
						{
							name = this.context.players[index].nickName.substring(0, 4) + "...";
						}
						MainScreen.drawOutlinedText(GameCanvas.graphics, name, x1 + 30, y1 + 15 - 9, 20, 0, MainScreen.textColor);
						// A player with no data key gets the unknown text on both detail lines.
						if (this.context.players[index].dataKey != null)
						{
							String weapons = this.describeData(this.context.players[index].dataKey, 1);
							PagedText.drawMarked("使用武器："+weapons, x1 + 40, y1 + 30 + ((height - 30) / 4) - 9 , 0, 20);		
							MainScreen.drawOutlinedText(GameCanvas.graphics, "挑战关卡："+this.describeData(this.context.players[index].dataKey, 0), x1 + 40, y1 + 30 + ((height - 30) * 3 / 4) - 9, 20, 0, MainScreen.textColor);
						}
						else
						{
							MainScreen.drawOutlinedText(GameCanvas.graphics, "使用武器：未知", x1 + 40, y1 + 30 + ((height - 30) / 4) - 9, 20, 0, MainScreen.textColor);
							MainScreen.drawOutlinedText(GameCanvas.graphics, "挑战关卡：未知", x1 + 40, y1 + 30 + ((height - 30) * 3 / 4) - 9, 20, 0, MainScreen.textColor);
						}
					}
					else
					{
						String name = this.context.players[index].nickName + "";
						if (GameCanvas.font.stringWidth(name) > 118)
						{
							name = this.context.players[index].nickName.substring(0, 4) + "...";
						}
						
						MainScreen.drawOutlinedText(GameCanvas.graphics, name, x1 + (30), y1 + (height - 18) / 2, 20, 0, MainScreen.textColor);
					}
				}
				
				if (column == 1)
				{
					GameCanvas.graphics.setColor(16777215);
					if (flag)
					{
						MainScreen.drawOutlinedText(GameCanvas.graphics, this.context.players[index].score+"分", x1 + width, y1 + 15 - 9, 24, 0, MainScreen.textColor);
					}
					else
					{ 
						MainScreen.drawOutlinedText(GameCanvas.graphics, this.context.players[index].score+"分", x1 + width, y1 + (height - 18) / 2, 24, 0, MainScreen.textColor);
					}
				}
			
		}
		
	}
}

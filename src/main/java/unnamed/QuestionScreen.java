/*
 * Runs a three-choice quiz on a canvas, either in rounds of ten or as a long sequential run. start
 * and then nextQuestion put option1 in a random slot and lay the screen out, and may start a
 * countdown. Key and pointer handlers move focus, select answers and set pressed. On release,
 * checkAnswer, nextQuestion or nextRound runs according to state: 0 is the question, 1 the answer
 * shown, 2 the round end. update animates scrolling and advances the countdown, and render draws
 * the screen for the current state. toByteArray and restoreState save and reload the session as a
 * fixed sequence of fields, and resume then rebuilds the layout.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.footballquiz.Quiz;

/**
 * Holds one whole quiz session: the current question, its shuffled answers, joker state, scroll
 * position and countdown. The layout, paint and input methods all read these fields.
 */
public class QuestionScreen extends SpriteCanvas {
   /**
    * These images are loaded by loadImages and set to null by releaseImages. render returns early
    * while imagesLoaded is false. shuffleAnswers and layoutScreen also read image sizes, so
    * loadImages must run before either of them.
    */
   private Image radioOff;
   private Image radioOn;
   private Image radioSelected;
   private Image radioSelectedMulti;
   private Image answerButton;
   private Image answerButtonDisabled;
   private Image buttonSelected;
   private Image nextQuestionButton;
   private Image nextRoundButton;
   private Image tick;
   private Image cross;
   private Image roundClear;
   private Image countdownTitle;
   private Image progressBar;
   /**
    * Receives loadNextQuestions when a batch runs out or a round starts, and returnToMenu from the
    * options menu.
    */
   private Quiz quiz;
   /**
    * Set by start and cleared by stop or by a failed restoreState; isRunning reports it.
    */
   private boolean active = false;
   
   // 0 = round mode, anything else = sequential mode
   private int gameMode = 0;
   /**
    * Controls what the answer screen shows: every visible answer when true, only the chosen one
    * when false.
    */
   private boolean showAllAnswers = true;
   /**
    * When true, each question starts a countdown and the countdown title and progress bar replace
    * the normal title.
    */
   private boolean timed = false;

   /**
    * Set in the constructor from hasPointerEvents. onPointerPressed ignores all input while this
    * is false.
    */
   private boolean touchEnabled = false;
   /**
    * 0 means the scrollbar is not touched, 1 its upper part and 2 its lower part. render uses it
    * to highlight the pressed half.
    */
   private int touchSide = 0;
   
   /**
    * Pixels the content is scrolled up. update keeps it within 0..maxScrollY.
    */
   private int scrollY = 0;
   /**
    * Signed pixels moved per update. Held keys or touches accelerate it to at most ±12, and it
    * coasts back to 0 when scrollDirection is 0.
    */
   private int scrollSpeed = 0;
   /**
    * -1 scrolls up, 1 scrolls down and 0 lets the speed decay.
    */
   private int scrollDirection = 0;
   private int maxScrollY = 0;
   /**
    * Width available to content. It is the full screen width, less a 20-pixel scrollbar strip on
    * touch devices.
    */
   private int contentWidth = 0;
   private int contentHeight = 0;
   /**
    * Entries 0-2 are the answer rows and 3 is the action button. Their positions are relative to
    * the top of the scrollable content, before the header offset and scrollY are applied.
    */
   private Rect[] regions = new Rect[4];
   
   /**
    * Item labels, rebuilt by openMenu each time it runs. selectMenuItem compares them by text.
    */
   public Vector menuItems = null;
   public int menuIndex = 0;
   public boolean menuOpen = false;
   
   /**
    * Zero-based round number, shown as round + 1.
    */
   private int round = 0;
   private boolean countdownPaused = false;
   /**
    * Counts 100 ms steps since countdownStart. A value of 100, which is ten seconds, means time is
    * up, and render draws the bar at 1.5 pixels per step.
    */
   private int countdownProgress = 100;

   private Question question;
   /**
    * Position within the current round, from 0 to 9 in round mode. It is -1 before the first
    * question so that the increment in nextQuestion lands on 0.
    */
   private int questionIndex = 0;
   /**
    * Index into QuestionBank's current batch. It is reset to -1 whenever a new batch is requested.
    */
   private int questionNumber = 0;
   /**
    * Slot from 0 to 2 chosen by the player, or -1 when none is chosen. On a timeout it can still
    * be -1, which never matches correctPosition.
    */
   private int selectedAnswer = -1;
   private int questionId = 0;
   private boolean answeredCorrectly = false;
   /**
    * Boxed ids of questions answered correctly in the current round. They reach QuizData only if
    * the round ends with at least five.
    */
   private Vector correctAnswers;
   
   /**
    * Slot holding option1, which checkAnswer treats as correct. option2 goes to answerOrderB and
    * option3 to answerOrderC, so the three values are always a permutation of 0, 1 and 2.
    */
   private int correctPosition = 0;
   private int answerOrderB = 1;
   private int answerOrderC = 2;
   private String[] questionLines;
   private String[] answers = new String[3];
   /**
    * Each answer wrapped to the width left beside the radio icon. Its line count chooses between
    * the single-line and multi-line row images.
    */
   private String[][] wrappedAnswers = new String[3][1];
   /**
    * Lines of the round-end message. Only layoutScreen builds them, while state is 2.
    */
   private String[] resultLines;
   
   /**
    * The two wrong slots in a random order. The first joker used on a question hides
    * jokerPositionB and the second also hides jokerPositionC.
    */
   private int jokerPositionB = 0;
   private int jokerPositionC = 1;
   /**
    * Carries over between rounds. start sets it to 2 in round mode and each nextRound adds one.
    * jokersUsed counts from 0 to 2 for the current question only.
    */
   private int jokersLeft = 0;
   private int jokersUsed = 0;
   
   // 0-2 = answers, 3 = action button
   private int focusIndex = -1;
   /**
    * Set when the action button is pressed. The matching release consumes it and runs the action,
    * so the action never runs on the press alone.
    */
   private boolean pressed = false;
   /**
    * True until an answer is chosen. It disables the answer button and keeps keyboard focus from
    * reaching it.
    */
   private boolean noSelection = true;
   
   // 0 = question, 1 = answer shown, 2 = round over
   private int state = 0;

   
   public boolean imagesLoaded = false;
   
   /**
    * clampScroll sets these two: the direction of a pending focus-driven scroll (-1, 0 or 1) and
    * the pixels still to scroll. update consumes them.
    */
   public int scrollAdjust = 0;
   public int scrollDelta = 0;
   
   /**
    * Absolute clock readings in milliseconds. A countdownPauseTime of 0 means no pause has been
    * recorded since startCountdown, so resumeCountdown does nothing.
    */
   private long countdownStart = 0;
   private long countdownPauseTime = 0;
   private long countdownLength = 10000L;

   public QuestionScreen(Quiz quiz) {
      this.quiz = quiz;
	  active = false;
	  this.correctAnswers = new Vector();
	  // Touch devices lose 20 pixels of width. render draws the scrollbar there and
	  // onPointerPressed treats taps there as scroll input.
	  this.contentWidth = SpriteCanvas.screenWidth;
      if (this.hasPointerEvents()){
    	  this.contentWidth = SpriteCanvas.screenWidth-20;
    	  this.touchEnabled = true;
      }
   }
   
   public void loadImages() {
      // Repeated calls do not reload images that are already held.
      if (imagesLoaded) return;

      radioOff = loadImage("/radio_off.png");
      radioOn = loadImage("/radio_on.png");
      radioSelected = loadImage("/radio_selected.png");
      radioSelectedMulti = loadImage("/radio_selected2.png");
      answerButton = loadImage("/answer_button.png");
      answerButtonDisabled = loadImage("/answer_button_disabled.png");
      nextQuestionButton = loadImage("/nextquestion_button.png");
      nextRoundButton = loadImage("/nextround_button.png");
      tick = loadImage("/tick.png");
      cross = loadImage("/cross.png");
      buttonSelected = loadImage("/button_selected.png");
      countdownTitle = loadImage("/question_countdown_title.png");
      progressBar = loadImage("/progress_bar.png");
      roundClear = loadImage("/round_clear.png");
      
      imagesLoaded = true;
   }
   
   public void releaseImages() {
      imagesLoaded = false;
      
      answerButtonDisabled = null;
      buttonSelected = null;
      answerButton = null;
      nextQuestionButton = null;
      radioSelectedMulti = null;
      radioSelected = null;
      radioOn = null;
      radioOff = null;
      cross = null;
      tick = null;
      progressBar = null;
      countdownTitle = null;
      roundClear = null;
      nextRoundButton = null;
   }

   /**
    * Resets the counters to -1 so that nextQuestion's increments start at question 0 and batch
    * index 0. Jokers are refilled to 2 only in round mode.
    */
   public void start(int gameMode, boolean timed, boolean showAllAnswers) {
	  this.gameMode = gameMode;
	  this.timed = timed;
	  this.showAllAnswers = showAllAnswers;
      questionIndex = -1;
      round = 0;
	  questionNumber = -1;
	  this.active = true;
	  this.correctAnswers.removeAllElements();

      if (gameMode == 0) {
    	 jokersLeft = 2;
      }

	  // Because questionIndex is -1 here, nextQuestion plays the starting whistle before showing
	  // the first question.
	  nextQuestion();
   }
   
   /**
    * Ten questions per batch in round mode, which matches one round; fifty otherwise.
    */
   public int getQuestionBatchSize() {
      if (gameMode == 0) {
         return 10;
      } else {
      	 return 50;
      }
   }

   public boolean isRunning() {
      return this.active;
   }

   /**
    * Called on the player's action or by tickCountdown when time runs out. In round mode a correct
    * id is only queued in correctAnswers. In sequential mode it is marked in QuizData at once. In
    * both cases the screen then switches to the answer view, with focus on the next button.
    */
   public void checkAnswer() {
      answeredCorrectly = false;

      if (selectedAnswer == correctPosition) {
         answeredCorrectly = true;

         if (gameMode == 0) {
            correctAnswers.addElement(new Integer(questionId));
         } else {
            QuizData.markAnswered(questionId);
         }
      }
       
      if (answeredCorrectly) { 
         Globals.playSound("applause");
      } else {
         Globals.playSound("incorrect");
      }
      
      System.out.println("Question answered corrected: " + answeredCorrectly);

      // The answer view has a different height, so scrolling starts again from the top before
      // layoutScreen recomputes maxScrollY.
      resetScroll();
      
      focusIndex = 3;
      state = 1;
      layoutScreen();
   }

   /**
    * Ends the round after the tenth question in round mode. If the batch is used up, it requests a
    * new one. Otherwise it places the answers randomly, resets all per-question state, and then
    * wraps the text, starts the timer and builds the layout, in that order.
    */
   public void nextQuestion() {
      resetScroll();

      // quiz is over if ten questions have been answered
      if ((gameMode == 0) && (questionIndex == 9)) { 
         // The pass mark is five out of ten. Only on a pass are the queued ids written to
         // QuizData, so the questions of a failed round stay unanswered.
         if (correctAnswers.size() >= 5) {
            for (int c = 0; c < correctAnswers.size(); c++) {
               QuizData.markAnswered(((Integer)correctAnswers.elementAt(c)).intValue());
            }
            Globals.playSound("whistle_end_win");
         } else {
            Globals.playSound("whistle_end_lose");
         }

      	 state = 2;
      	 layoutScreen();

      	 return;
      }

      if (questionIndex == -1){
    	  Globals.playSound("whistle_start");
      }
      
      // When the batch is exhausted, the method resets questionNumber and asks the quiz for more.
      // It then returns without preparing a question, and questionIndex is left as it was.
      if (QuestionBank.getCount() == (questionNumber + 1)){
    	  questionNumber = -1;
    	  quiz.loadNextQuestions();
    	  return;
      }
      
      // The three branches below cover results 0, 1 and 2. For example, correctPosition 1 with
      // orderRandom 0 gives answerOrderB 0 and answerOrderC 2, so the slots hold option2, option1
      // and option3.
      correctPosition = QuizData.nextRandom(3);

      int orderRandom = QuizData.nextRandom(2);
      
      if(correctPosition == 0) {
         answerOrderB = (orderRandom == 0 ? 1 : 2);
         answerOrderC = (orderRandom == 0 ? 2 : 1);
      } else if (correctPosition == 1) {
         answerOrderB = (orderRandom == 0 ? 0 : 2);
         answerOrderC = (orderRandom == 0 ? 2 : 0);
      } else if (correctPosition == 2) {
         answerOrderB = (orderRandom == 0 ? 0 : 1);
         answerOrderC = (orderRandom == 0 ? 1 : 0);
      }

      // get a random location for the joker answers
      int jokerRandom = QuizData.nextRandom(2);
      
      if(correctPosition == 0) {
        jokerPositionB = (jokerRandom == 0 ? 1 : 2);
        jokerPositionC = (jokerRandom == 0 ? 2 : 1);
      } else if (correctPosition == 1) {
        jokerPositionB = (jokerRandom == 0 ? 0 : 2);
        jokerPositionC = (jokerRandom == 0 ? 2 : 0);
      } else if (correctPosition == 2) {
        jokerPositionB = (jokerRandom == 0 ? 0 : 1);
        jokerPositionC = (jokerRandom == 0 ? 1 : 0);
      }
      
      // get next question
      state = 0;
      questionIndex++;
      questionNumber++;
      jokersUsed = 0;
      noSelection = true;
      pressed = false;
      answeredCorrectly = false;
      selectedAnswer = -1;
      focusIndex = 0;

      shuffleAnswers();
      
      if (timed) {
         startCountdown();
      }
      
      layoutScreen();
   }
   
   /**
    * Fetches the current question from QuestionBank by questionNumber and wraps its text. Each
    * slot gets the option chosen by the positions from nextQuestion. The answer wrap width comes
    * from the row image width less the radio icon and 15 pixels of margin.
    */
   public void shuffleAnswers() {
      this.question = QuestionBank.getQuestion(questionNumber);
      this.questionId = QuestionBank.getId(questionNumber);
      this.questionLines = Globals.font.wrapToLines(question.text, contentWidth - 24);
      
      // Because the three positions form a permutation, every slot is filled exactly once.
      for (int s = 0; s < 3; s++) {
         if (correctPosition == s) {
            answers[s] = question.option1;
         } else if (answerOrderB == s) {
            answers[s] = question.option2;
         } else if (answerOrderC == s) {
            answers[s] = question.option3;
         }
      }
      
      for (int s = 0; s < 3; s++) {
         wrappedAnswers[s] = Globals.font.wrapToLines(answers[s], radioSelected.getWidth() - 15 - radioOn.getWidth());
      }

      System.out.println("Ordered Answer 1: " + answers[correctPosition]);
      System.out.println("Ordered Answer 2: " + answers[answerOrderB]);
      System.out.println("Ordered Answer 3: " + answers[answerOrderC]);
      
      System.out.println("Sorted Answer 1: " + answers[0]);
      System.out.println("Sorted Answer 2: " + answers[1]);
      System.out.println("Sorted Answer 3: " + answers[2]);
      
      System.out.println("Answer Positions: " + correctPosition + ", " + answerOrderB + ", " + answerOrderC);     
   }

   /**
    * Does nothing unless the round was passed, so a failed round leaves the round-end screen in
    * place. On a pass it adds a joker, records a new best round and clears the round's tally. It
    * then resets both counters to -1 before requesting a fresh batch.
    */
   public void nextRound() {
      if ((correctAnswers != null) && (correctAnswers.size() < 5)) {
    	  return;
      }
      
      round++;
      jokersLeft++;
      
      if (round > QuizData.getBestRound()) {
		 QuizData.setBestRound(round);		
	  }
      
      correctAnswers.removeAllElements();
      questionNumber = -1;
	  questionIndex = -1;
      quiz.loadNextQuestions();
   }

   /**
    * Computes the content height in the same steps the paint method for the current state uses, so
    * the two must be changed together. The header takes two lines plus 10 pixels both here and in
    * the paint code. Answers hidden by jokers get a 1x1 rectangle placed off screen so that taps
    * cannot reach them.
    */
   public void layoutScreen() {
      // get the height of the content inside the scrollable content area
      contentHeight = 0;

      if (state == 0) {
         contentHeight += Globals.smallFont.getHeight() + 5;
         contentHeight += Globals.font.getHeight() + 5;
         contentHeight += (questionLines.length * Globals.font.getHeight()) + 10;

         for (int i = 0; i < 3; i++) {
            if ((jokersUsed >= 1) && (i == jokerPositionB)) {
               regions[i] = new Rect(-100, -100, 1, 1);
            } else if ((jokersUsed == 2) && (i == jokerPositionC)) {
               regions[i] = new Rect(-100, -100, 1, 1);
            } else {
               if (wrappedAnswers[i].length > 1) {
               	  regions[i] = new Rect(0, contentHeight, contentWidth, contentHeight + radioSelectedMulti.getHeight());
            	  contentHeight += radioSelectedMulti.getHeight() + 1;
               } else {
            	  regions[i] = new Rect(0, contentHeight, contentWidth, contentHeight + radioSelected.getHeight());
            	  contentHeight += radioSelected.getHeight() + 1;
               }
         	}
         }
      } else if (state == 1) {
         contentHeight += Globals.smallFont.getHeight() + 5;
         contentHeight += Globals.font.getHeight() + 5;
         contentHeight += (questionLines.length * Globals.font.getHeight()) + 10;

         for (int i = 0; i < 3; i++) {
            if (!showAllAnswers && (i != selectedAnswer)) {
               continue;
            } else if ((jokersUsed >= 1) && (i == jokerPositionB)) {
               continue;
            } else if ((jokersUsed == 2) && (i == jokerPositionC)) {
               continue;
            } else {
               if (wrappedAnswers[i].length > 1) {
            	  contentHeight += radioSelectedMulti.getHeight() + 1;
               } else {
            	  contentHeight += radioSelected.getHeight() + 1;
               }
         	}
         }
      } else if (state == 2) {
         String msg = "You have scored " + correctAnswers.size() + " out of 10" + "\n\n";
         if (correctAnswers.size() >= 5) {
            msg += "Well Done!" + "\n\n" + "You have qualified for the next round";
         } else {
            msg += "Better Luck Next Time" + "\n\n" + "You have not qualified for the next round";
         }
      
         resultLines = Globals.smallFont.wrapToLines(msg, contentWidth - 24);
      
         contentHeight += roundClear.getHeight() + 15;
         contentHeight += resultLines.length * Globals.smallFont.getHeight() + 10;
      }

      contentHeight += 10;

      // Centres the button's focus frame within contentWidth. The paint methods use the same x, so
      // taps and drawing line up.
      int x = (contentWidth - buttonSelected.getWidth()) >> 1;
      regions[3] = new Rect(x, contentHeight, x + buttonSelected.getWidth(), contentHeight + buttonSelected.getHeight());
      contentHeight += buttonSelected.getHeight() + 10;

      // The visible height is taken as the screen height minus 90. For example, a content height
      // of 400 on a 320-pixel screen gives 400 - 230 = 170; content shorter than the visible area
      // gives 0.
      maxScrollY = contentHeight - (SpriteCanvas.screenHeight - (80+10));
      if (maxScrollY < 0) { maxScrollY = 0; }
   }

   public void resetScroll() {
      // set scrolling back to start 
      scrollY = 0;
      scrollSpeed = 0;
      scrollDirection = 0;
      scrollDelta = 0;
      scrollAdjust = 0;
   }

   public void stop() {
	  this.active = false;
   }

   public void resume() {
      // answer regions and the scroll bound are not saved with the game
      layoutScreen();
   }
   
   /**
    * Scroll down if focus is below mid-point of screen, else scroll up
    */
   public void clampScroll(int dir) {
	  int scrollTo = 0;
	  int target = (SpriteCanvas.screenHeight >> 1) + 20;

      if ((focusIndex >= 0) && (focusIndex <= 3)) {
         scrollDelta = ((Globals.quizTitle.getHeight() + 6) - scrollY) + regions[focusIndex].top - target;
         if ((scrollDelta < 0) && (dir == -1)) {
            scrollAdjust = -1;
            if (scrollY + scrollDelta < 0) {
               scrollDelta = -scrollY;
            }
         } else if ((scrollDelta > 0) && (dir == 1)) {
            scrollAdjust = 1;
            if ((scrollY + scrollDelta) > maxScrollY) {
               scrollDelta = maxScrollY - scrollY;
            }
         } else {
        	 scrollAdjust = 0;
         }
      }
   }

   /**
    * Called each frame. A pending focus scroll restarts at speed 6 on every tick and takes 6
    * pixels off scrollDelta until it is used up, which stops the motion. Otherwise the speed
    * accelerates toward ±12 while a direction is held and decays by one per tick when it is
    * released. The countdown only advances while a question is shown.
    */
   public void update(int tick) {
      Globals.updateMessages();
      
      if (scrollDelta != 0) {
         if (scrollAdjust == 1) {
            scrollDirection = 1;
            scrollSpeed = 6;

            scrollDelta -= scrollSpeed;

            if (scrollDelta <= 0) { 
               scrollDelta = 0;
               scrollAdjust = 0;
               scrollDirection = 0;
               scrollSpeed = 0;
            }
         } else if (scrollAdjust == -1) {
            scrollDirection = -1;
            scrollSpeed = -6;

            scrollDelta -= (scrollSpeed);

            if (scrollDelta >= 0) { 
               scrollDelta = 0;
               scrollAdjust = 0;
               scrollDirection = 0;
               scrollSpeed = 0;
            }
         }
      }
      
      // This step runs after the pending-scroll block as well, so a focus scroll moves at speed 7
      // on each tick it is active.
      if ((scrollDirection == 1) && (scrollSpeed < 12)) {
          scrollSpeed++;
      } else if ((scrollDirection == -1) && (scrollSpeed > -12)) {
          scrollSpeed--;
      } else if ((scrollDirection == 0) && (scrollSpeed != 0)) {
          if (scrollSpeed < 0) {
             scrollSpeed++;
          } else {
             scrollSpeed--;
          }
      }
      
      scrollY += scrollSpeed;
      if (scrollY < 0) { scrollY = 0; }
      if (scrollY > maxScrollY) { scrollY = maxScrollY; }

      // A progress value of 100 has already triggered checkAnswer, so it is not ticked again.
      if ((state == 0) && timed && (countdownProgress < 100)) {
         tickCountdown();
      }
   }

   /**
    * Draws the background and then the state's content, shifted up by scrollY. The scrollbar,
    * title or countdown, menu bar, menu, soft-key labels and messages follow, in that order, so
    * they cover any content scrolled beneath them.
    */
   public void render(Graphics g, int width, int height) {
      if (!imagesLoaded) { return; }

      g.setColor(0x7bc245);
      g.fillRect(0, 0, width, height);
      
      // On screens shorter than the background image, the image is pinned to the top. Otherwise it
      // is pinned to the bottom edge, and the green fill shows above it.
      if (height < Globals.backgroundImage.getHeight()) {
         g.drawImage(Globals.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      } else {
         g.drawImage(Globals.backgroundImage, 0, height - Globals.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      int y = (Globals.quizTitle.getHeight() + 6) - scrollY;

      if (state == 0) {
         paintQuestion(g, width, height, y);
      } else if (state == 1) {
         paintResult(g, width, height, y);
      } else if (state == 2) {
    	  paintRoundEnd(g, width, height, y);
      }

      if (touchEnabled){
    	  g.drawImage(Globals.scrollbarOff, width-20, 0, Graphics.TOP | Graphics.LEFT);
    	  if (touchSide == 1){
    		  // Shows the lit scrollbar image only inside the touched half. The 174-pixel split
    		  // matches the test in onPointerPressed.
    		  g.setClip(width-20,0,20,87*2);
        	  g.drawImage(Globals.scrollbarOn, width-20,0, Graphics.TOP | Graphics.LEFT);
    		  g.setClip(0,0,width,height);
    	  } else if (touchSide == 2){
    		  g.setClip(width-20,87*2,20,height);
        	  g.drawImage(Globals.scrollbarOn, width-20,0, Graphics.TOP | Graphics.LEFT);
    		  g.setClip(0,0,width,height);
    	  }
      }
      
      if (timed && (state == 0 || state == 1)) {
         g.drawImage(countdownTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
         
         // The clip width is 1.5 pixels per step. A progress of 40 shows 60 pixels of bar, and 100
         // shows 150.
         g.setClip(74, 45, (countdownProgress) + (countdownProgress >> 1), progressBar.getHeight());
         g.drawImage(progressBar, 74, 45, Graphics.TOP | Graphics.LEFT);
         
         g.setClip(0, 0, width, height);  
      } else {
         g.drawImage(Globals.quizTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      
      if (Globals.menuBar != null) {
         g.drawImage(Globals.menuBar, 0, height - Globals.menuBar.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      if (menuOpen) {
         drawMenu(g);
         drawLeftLabel(g, UiStrings.selectLabel, Globals.smallFont);
         drawRightLabel(g, UiStrings.cancelLabel, Globals.smallFont);         
      } else {
         if (state == 0) {
            drawLeftLabel(g, UiStrings.selectLabel, Globals.smallFont);
         } else if (state == 1) {
       	    drawLeftLabel(g, UiStrings.nextQuestionLabel, Globals.smallFont);
         } else if (state == 2) {
        	// On the round-end screen the left label appears only after a pass, because nextRound
        	// does nothing otherwise.
        	if (correctAnswers.size() >= 5) {
       	       drawLeftLabel(g, UiStrings.nextRoundLabel, Globals.smallFont);
        	}
         }

         drawRightLabel(g, UiStrings.optionsLabel, Globals.smallFont);
      }

      Globals.paintMessages(g);
   }

   /**
    * Draws the header, the wrapped question, the visible answers and the answer button. Its
    * vertical steps match layoutScreen's state-0 branch, so rows line up with regions. Skipped
    * joker slots let the remaining rows move up, just as they do in layoutScreen.
    */
   public void paintQuestion(Graphics g, int width, int height, int y) {
      if (gameMode == 0) {
         Globals.smallFont.drawString(g, "Round " + (round + 1) + " - Question " + (questionIndex + 1), 12, y);
      } else {
         Globals.smallFont.drawString(g, "Question " + (questionIndex + 1), 12, y);
      }

      y += Globals.smallFont.getHeight();
      
      if (gameMode == 0) { 
         Globals.font.drawString(g, "Progress: " + correctAnswers.size() + " out of 10 correct", 12, y);
      } else {
         Globals.font.drawString(g, "Progress: " + QuizData.getCorrectCount() + " out of " + QuizData.getTotalCount() + " correct", 12, y);
      }

      y += Globals.font.getHeight() + 10;
      
      for (int l = 0; l < questionLines.length; l++) {
         Globals.font.drawString(g, questionLines[l], 12, y);
         y += Globals.font.getHeight();
      }

      y += 10;

      for (int c = 0; c < 3; c++) {
         if ((jokersUsed >= 1) && (c == jokerPositionB)) {
            continue;
         } else if ((jokersUsed == 2) && (c == jokerPositionC)) {
            continue;
         } else {
            y += paintAnswer(g, wrappedAnswers[c], y, (focusIndex == c), (selectedAnswer == c));
         }
      }

      int x = (contentWidth - buttonSelected.getWidth()) >> 1;

      // With no answer chosen, only the disabled button is drawn and no focus frame appears.
      // Keyboard focus cannot reach the button in that case anyway.
      if (noSelection) {
         g.drawImage(answerButtonDisabled, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
      } else {
         if (focusIndex == 3) {
            g.drawImage(buttonSelected, x, y, Graphics.TOP | Graphics.LEFT);
         }
   
         // When not pressed, a second copy is drawn one pixel up and to the left. When pressed,
         // only the lower copy is drawn.
         if (pressed) {
            g.drawImage(answerButton, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
         } else {
            g.drawImage(answerButton, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
            g.drawImage(answerButton, x + 7, y + 7, Graphics.TOP | Graphics.LEFT);
         }
      }
   }
   
   /**
    * Draws one answer row at y: the focus highlight, the radio icon at x 12 and the text lines at
    * x 42. It returns the row's height plus 1 pixel, so callers advance y exactly as layoutScreen
    * does.
    */
   public int paintAnswer(Graphics g, String[] lines, int y, boolean focus, boolean selected) {
      // Offset that centres a line of text vertically against the radio icon.
      int top = (radioOff.getHeight() - Globals.font.getHeight()) >> 1;
       
      if (focus) {
         if (lines.length > 1) {
            g.drawImage(radioSelectedMulti, 5, y, Graphics.TOP | Graphics.LEFT);
         } else {
            g.drawImage(radioSelected, 5, y, Graphics.TOP | Graphics.LEFT);
         }
      }
      
      g.drawImage(selected ? radioOn : radioOff, 12, y + 4, Graphics.TOP | Graphics.LEFT);

      for (int l = 0; l < lines.length; l++) {
         Globals.font.drawString(g, lines[l], 42, y + 4 + top);
         y += Globals.font.getHeight();
      }
      
      if (lines.length > 1) {
         return radioSelectedMulti.getHeight() + 1;
      } else {
         return radioSelected.getHeight() + 1;
      }
   }

   /**
    * Draws the answer view using the same header and question layout as paintQuestion. The correct
    * slot gets a tick and the others a cross, and the chosen row is highlighted. Which rows appear
    * matches layoutScreen's state-1 branch.
    */
   public void paintResult(Graphics g, int width, int height, int y) {
      String msg = "Well Done!";
      
      if (!answeredCorrectly) {
    	 msg = "Bad Luck!";
      }

      if (gameMode == 0) {
         msg = "Round " + (round + 1) + " - " + msg;
      }
      
      Globals.smallFont.drawString(g, msg, 12, y);

      y += Globals.smallFont.getHeight();
      
      if (gameMode == 0) {
         Globals.font.drawString(g, "Progress: " + correctAnswers.size() + " out of 10 correct", 12, y);
      } else {
         Globals.font.drawString(g, "Progress: " + QuizData.getCorrectCount() + " out of " + QuizData.getTotalCount() + " correct", 12, y);
      }

      y += Globals.font.getHeight() + 10;
      
      for (int l = 0; l < questionLines.length; l++) {
         Globals.font.drawString(g, questionLines[l], 12, y);
         y += Globals.font.getHeight();
      }

      y += 10;

      int top = (radioOff.getHeight() - Globals.font.getHeight()) >> 1;

      for (int i = 0; i < 3; i++) {
         // If showAllAnswers is off and time ran out with nothing chosen, selectedAnswer is -1 and
         // no answer rows are drawn.
         if ((showAllAnswers) || (!showAllAnswers && (i == selectedAnswer))) {
            
            if ((jokersUsed >= 1) && (i == jokerPositionB)) {
               continue;
            } else if ((jokersUsed == 2) && (i == jokerPositionC)) {
               continue;
            }

            if (i == selectedAnswer) {
               if (wrappedAnswers[i].length > 1) {
                  g.drawImage(radioSelectedMulti, 5, y, Graphics.TOP | Graphics.LEFT);
               } else {
                  g.drawImage(radioSelected, 5, y, Graphics.TOP | Graphics.LEFT);
               }
            }
           
            if (i == correctPosition) {
               g.drawImage(tick, 12, y + 4, Graphics.TOP | Graphics.LEFT);
            } else {
               g.drawImage(cross, 12, y + 4, Graphics.TOP | Graphics.LEFT);
            }
         
            // Here y stays at the top of the row and each line is offset by its index; the row
            // height is added once afterwards.
            for (int l = 0; l < wrappedAnswers[i].length; l++) {
               Globals.font.drawString(g, wrappedAnswers[i][l], 42, y + 4 + top + (l * Globals.font.getHeight()));
            }

            if (wrappedAnswers[i].length > 1) {
               y += radioSelectedMulti.getHeight() + 1;
            } else {
               y += radioSelected.getHeight() + 1;
            }
         }
      }
      
      int x = (contentWidth - buttonSelected.getWidth()) >> 1;
      
      if (focusIndex == 3) {
         g.drawImage(buttonSelected, x, y, Graphics.TOP | Graphics.LEFT);
      }
      
      if (pressed) {
          g.drawImage(nextQuestionButton, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
      } else {
          g.drawImage(nextQuestionButton, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
          g.drawImage(nextQuestionButton, x + 7, y + 7, Graphics.TOP | Graphics.LEFT);
      }
   }
   
   /**
    * Draws the badge and the centred result text prepared by layoutScreen. After a pass it also
    * draws the next-round button at the position layoutScreen stored in regions[3].
    */
   public void paintRoundEnd(Graphics g, int width, int height, int y) {  
	  // draw the round clear image
	  g.drawImage(roundClear, (contentWidth - roundClear.getWidth()) >> 1, y, Graphics.TOP | Graphics.LEFT);
	  y += roundClear.getHeight() + 15;
	  
	  // write out the scores and result message
      for (int l = 0; l < resultLines.length; l++) {
         Globals.smallFont.drawString(g, resultLines[l],
         		(contentWidth - Globals.smallFont.stringWidth(resultLines[l])) >> 1, y);
         y += Globals.smallFont.getHeight();
      }
      
      y += 10;
      
      if (correctAnswers.size() >= 5) {
		  int x = (contentWidth - buttonSelected.getWidth()) >> 1;
	      
		  if (focusIndex == 3) {
		     g.drawImage(buttonSelected, x, y, Graphics.TOP | Graphics.LEFT);
		  }
		  
		  if (pressed) {
		      g.drawImage(nextRoundButton, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
		  } else {
		      g.drawImage(nextRoundButton, x + 8, y + 8, Graphics.TOP | Graphics.LEFT);
		      g.drawImage(nextRoundButton, x + 7, y + 7, Graphics.TOP | Graphics.LEFT);
		  }
      }
   }
   
   // softKey 1 (left soft key) selects like FIRE; 2 (right soft key) or 3 opens and closes the Options menu
   public void onSoftKeyPressed(int keyCode, int gameAction, int softKey) {
      // While the menu is open it takes every key. UP and DOWN wrap around the items, and the
      // right soft key closes the menu and resumes the countdown.
      if (menuOpen) {
         if (gameAction == UP) {
        	 menuIndex = (menuIndex == 0) ? menuItems.size() - 1 : menuIndex - 1;
         } else if (gameAction == DOWN) {
            menuIndex = (menuIndex == menuItems.size() - 1) ? 0 : menuIndex + 1;
         } else if ((gameAction == FIRE) || (softKey == 1)) {
             selectMenuItem();
         } else if ((softKey == 2) || (softKey == 3)) {
             menuOpen = false;
             resumeCountdown();
         }

         return;
      }
      
      if (state == 0) {
         if (gameAction == DOWN) {
        	 if (focusIndex < 3) {
        		 // Steps over hidden joker slots, checking B again after C in case C lies below B.
        		 // For example, with both jokers used, B 2 and C 1, focus moves from 0 to 1, skips
        		 // C to 2, then skips B to 3.
        		 int lastFocus = focusIndex;
        		 focusIndex++;
                 
                 if (jokersUsed >= 1) {
                     if (focusIndex == jokerPositionB) { focusIndex++; }
                     if (jokersUsed == 2) {
                        if (focusIndex == jokerPositionC) { focusIndex++; }
                        if (focusIndex == jokerPositionB) { focusIndex++; }
                     }
                 }

                 // The button cannot take focus before an answer is chosen, so focus stays where
                 // it was.
                 if ((focusIndex == 3) && (selectedAnswer == -1)) {
                    focusIndex = lastFocus;
                 }

                 clampScroll(1);
              }
         } else if (gameAction == UP) {
            if (focusIndex > 0) {
                // If the slot skipped on the way up is 0, focusIndex becomes -1, and no row
                // matches it.
                focusIndex--;
                
                if (jokersUsed >= 1) {
                   if (focusIndex == jokerPositionB) { focusIndex--; }
                   if (jokersUsed == 2) {
                      if (focusIndex == jokerPositionC) { focusIndex--; }
                      if (focusIndex == jokerPositionB) { focusIndex--; }
                   }
                }

                clampScroll(-1);
             }
         } else if ((gameAction == FIRE) || (softKey == 1)) { 
        	 // FIRE on an answer only selects it. FIRE on the button sets pressed, and the answer
        	 // is checked on release.
        	 if ((focusIndex >= 0) && (focusIndex <= 2)) {
                 selectedAnswer = focusIndex;
                 noSelection = false;
             } else if ((focusIndex == 3) && !noSelection) {
                 pressed = true;
             }
         }  else if ((softKey == 3) || (softKey == 2)) {
        	 openMenu();
         }
      } else if (state == 1) {
         if (gameAction == DOWN) {
        	// On the answer and round-end screens, arrow keys start manual scrolling from rest.
        	scrollSpeed = 0;
        	scrollDirection = 1;
         } else if (gameAction == UP) {
        	scrollSpeed = 0;
            scrollDirection = -1;
         } else if ((gameAction == FIRE) || (softKey == 1)) { 
            pressed = true;
         } else if ((softKey == 3) || (softKey == 2)) {
        	 openMenu();
         }
      } else if (state == 2) {
    	  if (gameAction == DOWN) {
    		 scrollSpeed = 0;
    	     scrollDirection = 1;
          } else if (gameAction == UP) {
        	 scrollSpeed = 0;
        	 scrollDirection = -1;
          } else if ((gameAction == FIRE) || (softKey == 1)) { 
        	 pressed = true;
          } else if ((softKey == 3) || (softKey == 2)) {
           	 openMenu();
          }
      }
   }

   /**
    * Runs the action for the current state once per press, and only when the press set pressed.
    */
   public void onSoftKeyReleased(int keyCode, int gameAction, int softKey) {
      if (pressed) {
         pressed = false;
         
         if (state == 0) {
            checkAnswer();
         } else if (state == 1) {
            nextQuestion();
         } else if (state == 2) {
            nextRound();
         }
      }
   }
   
   /**
    * In the menu, the hit test uses the same geometry as drawMenu, including its 3-pixel inset.
    * The first tap on an item moves the highlight to it and a second tap selects it. Outside the
    * menu, the right-hand strip scrolls and taps are tested against regions.
    */
   public void onPointerPressed(int x, int y) {
      //if joker selection menu open, check for touched item and return
	  
      if (!touchEnabled) return;
      
      if (menuOpen) {
         int w = 200;
         int h = (Globals.smallFont.getHeight() + 16) * menuItems.size() + 6;
         int startX = (SpriteCanvas.screenWidth - w) / 2;
         int startY = (SpriteCanvas.screenHeight - h)/2+3;

         for (int m = 0; m < menuItems.size(); m++) {
            if ((x >= startX) && (x <= startX + w) && (y >= startY) && (y <= startY + Globals.smallFont.getHeight() + 16)) {
               if (menuIndex == m) {
            	  selectMenuItem();  
               } else {
            	  menuIndex = m;
               }
               
               break;
            } else {
               startY += Globals.smallFont.getHeight() + 16;
            }
         }

         return;
      }
      
      int startX = 0;
      int startY = Globals.quizTitle.getHeight() + 6;

      // A touch on the scrollbar keeps scrolling until onPointerReleased sets the direction back
      // to 0. Above 174 pixels it scrolls up, below it scrolls down.
      if (x >= SpriteCanvas.screenWidth - 20) {
    	  if (y <= 87*2) {
    		  this.touchSide = 1;
    		  this.scrollDirection = -1;
    	  } else {
    		  this.touchSide = 2;
    		  this.scrollDirection = 1;
    	  }
      }
	  
	  if (state == 0) {
		  // check if a radio was pressed
		  for (int r = 0; r < regions.length; r++) {
			 // regions are relative to the content, so the content's on-screen origin (the header
			 // height minus scrollY) is passed along to match screen coordinates.
			 if (regions[r].contains(x, y, startX, startY - scrollY)) {
				 if ((r >= 0) && (r <= 2)) {
					 // Tapping an answer that is not focused only focuses it and scrolls toward
					 // it. Tapping the focused answer selects it.
					 if (r == focusIndex) {
		                 selectedAnswer = focusIndex;
		                 noSelection = false;
					 } else {
						 if (r < focusIndex) {
							focusIndex = r;	 
						 
							clampScroll(-1);
						 } else {
							focusIndex = r;

							clampScroll(1);
						 }
					 }
				 } else {
					 // The button responds only once an answer is chosen. It sets pressed so that
					 // onPointerReleased runs the action.
					 if ((r == 3) && !noSelection) {
						 pressed = true;
						 focusIndex = r;
					 }
				 }
			 }
		  }
	  } else if (state == 1) {
		  if (regions[3].contains(x, y, startX, startY - scrollY)) {
			 pressed = true;
			 focusIndex = 3;
		  }
	  } else if (state == 2) {
		  if (regions[3].contains(x, y, startX, startY - scrollY)) {
			 pressed = true;
			 focusIndex = 3;
		  }
	  }
   }
   
   public void onPointerReleased(int x, int y) {
	  // Lifting the finger always stops scrollbar scrolling, even when no action is pending.
	  this.touchSide = 0;
	  this.scrollDirection = 0;
	  
	  if (pressed) {
	     pressed = false;
	         
	     if (state == 0) {
	         checkAnswer();
	     } else if (state == 1) {
	         nextQuestion();
	     } else if (state == 2) {
	         nextRound();
	     }
	  }
   }
   
   /**
    * Records the moment of pausing. tickCountdown does not advance while paused, and
    * resumeCountdown later shifts the start by the time spent paused.
    */
   public void pauseCountdown() {
      countdownPaused = true;
      countdownPauseTime = System.currentTimeMillis();

      System.out.println("pauseCountdown() @ " + countdownPauseTime);
   }

   public void startCountdown() {
      countdownProgress = 0;
      countdownPauseTime = 0;
      countdownPaused = false;
      countdownStart = System.currentTimeMillis();
      
      System.out.println("startCountdown() @ " + countdownStart);
   }
   
   /**
    * Moves countdownStart forward by the paused time, so time spent paused is not counted. For
    * example, a start of 1000 with a pause at 4000 and a resume at 9000 gives a start of 6000 and
    * a progress of (9000 - 6000) / 100 = 30. This happens only while a question is shown.
    */
   public void resumeCountdown() {
      if ((state == 0) && (countdownPauseTime > 0)) {
         countdownPaused = false;   
         System.out.println("resumeCountdown() elapsed " + (System.currentTimeMillis() - countdownPauseTime));

         countdownStart += (System.currentTimeMillis() - countdownPauseTime);
         countdownProgress = (int)((System.currentTimeMillis() - countdownStart) / 100L);
      }
   }
      
   /**
    * Recomputes progress from the clock rather than counting frames, so slow frames do not stretch
    * the time limit. When progress reaches 100 it calls checkAnswer, which moves state to 1 and
    * stops further ticks.
    */
   public void tickCountdown() {
      if ((state == 0) && !countdownPaused) {
         countdownProgress = (int)((System.currentTimeMillis() - countdownStart) / 100L);
         if (countdownProgress > 100) {
            countdownProgress = 100;
         }
      
         // check if time has run out
         if (countdownProgress >= 100) {
            checkAnswer();
         }
      }
   }
   
   /**
    * Going to the background pauses the clock and stops any sound. onShow resumes the clock.
    */
   public void onHide() {
	  pauseCountdown();
      
      Globals.stopSound();
   }
   
   public void onShow() {  
	  resumeCountdown();
   }
   
   /**
    * Rebuilds the options each time. Use Joker is offered only in round mode, on the question
    * screen, with a joker left and fewer than two used on this question. Opening the menu pauses
    * the countdown, and closing it resumes.
    */
   public void openMenu() {
	  if (menuItems == null) {
		  this.menuItems = new Vector();
	  }
	  
	  menuItems.removeAllElements();

      if ((gameMode == 0) && (state == 0)) {
      	 if (jokersLeft > 0 && jokersUsed < 2) {
      		menuItems.addElement("Use Joker");
      	 }
      }

      menuItems.addElement("Return to Main Menu");
      
      menuIndex = 0;
      menuOpen = true;

      pauseCountdown();
   }
   
   /**
    * Covers the whole canvas with the mesh in 48 by 64 steps, then draws a rounded panel centred
    * on the screen. The highlighted item is drawn on a dark bar in smallFont and the others in
    * blackFont. Each row is the font height plus 16 pixels, the same as onPointerPressed uses.
    */
   public void drawMenu(Graphics g) {
      int w = 200;
      int h = (Globals.smallFont.getHeight() + 16) * menuItems.size() + 6;
      int x = (SpriteCanvas.screenWidth - w) / 2;
      int y = (SpriteCanvas.screenHeight - h) / 2;
      
      // fill menu background with mesh
      for (int wd = 0; wd < getWidth(); wd += 48) {
         for (int ht = 0; ht < getHeight(); ht += 64) {
            g.drawImage(TransitionCanvas.meshImage, wd, ht, Graphics.TOP | Graphics.LEFT);
         }
      }

      g.setColor(0x666666);
      g.fillRoundRect(x, y, w, h, 14, 14);

      g.setColor(0x333333);
      y = y + 3;

      String item = null;
      
      for (int i = 0; i < menuItems.size(); i++) {
         item = (String)menuItems.elementAt(i);

         if (i == menuIndex) {
            g.fillRoundRect(x + 3, y, w - 6, Globals.smallFont.getHeight() + 16, 14, 14);
            Globals.smallFont.drawString(g, item, (getWidth() - Globals.smallFont.stringWidth(item)) / 2, y + 7);
         } else {
        	Globals.blackFont.drawString(g, item, (getWidth() - Globals.blackFont.stringWidth(item)) / 2, y + 7);
         }

         y += Globals.smallFont.getHeight() + 16;
      }
   }
   
   /**
    * Closes the menu and resumes the countdown before acting. A joker hides the next wrong slot.
    * Any selection or focus on that slot is cleared, and focus leaves the button if nothing is
    * still chosen. The layout is rebuilt so the regions match the rows that remain.
    */
   public void selectMenuItem() {
      this.menuOpen = false;
      resumeCountdown();

      String item = (String)menuItems.elementAt(this.menuIndex);
      if (item.equals("Use Joker")) {
         jokersLeft--;
         jokersUsed++;

         Globals.playSound("joker");
         
         if (jokersUsed == 1) {
            if (selectedAnswer == jokerPositionB) {
               selectedAnswer = -1;
            }
            if (focusIndex == jokerPositionB) {
               focusIndex = -1;
            }
         }
         
         if (jokersUsed == 2) {
            if (selectedAnswer == jokerPositionC) {
               selectedAnswer = -1;
            }
            if (focusIndex == jokerPositionC) {
               focusIndex = -1;
            }
         }
         
         if (selectedAnswer == -1) {
            noSelection = true;

            if (focusIndex == 3) {
               focusIndex = -1;
            }
         }
         
         // The message uses the singular form for exactly one joker and the plural for any other
         // count, including zero.
         if (jokersLeft == 1) {
            Globals.showMessage("You have " + jokersLeft + " joker remaining.");
         } else {
            Globals.showMessage("You have " + jokersLeft + " jokers remaining.");
         }
         
         layoutScreen();
      } else if (item.equals("Return to Main Menu")) { 
         quiz.returnToMenu();
      }
   }
   
   /**
    * Failures are only printed, so the caller cannot tell whether the save succeeded.
    */
   public void saveState() {
     try {
    	RecordStoreUtil.saveRecord(toByteArray(), "gamestate");
     } catch (Exception e) {
    	e.printStackTrace();
     }
   }
    
   /**
    * Does nothing if no record exists. Exceptions from the record store are ignored, and the
    * current fields stay as they were.
    */
   public void loadState() {
      try {
         if (RecordStoreUtil.exists("gamestate")) {
            restoreState(RecordStoreUtil.loadRecord("gamestate"));
         }
      } catch (Exception e) { }
   }
   
   /**
    * Writes the fields in a fixed order that restoreState reads back field for field, so any
    * change must be made in both methods. Arrays are written with a length prefix, and 0 is
    * written for a null array. The layout regions and scroll state are not written.
    */
   public byte[] toByteArray() {
     ByteArrayOutputStream array = new ByteArrayOutputStream();
     DataOutputStream out = new DataOutputStream(array);
     
     try {
    	out.writeInt(this.state);
    	out.writeLong(this.countdownStart);
    	out.writeLong(this.countdownPauseTime);
    	out.writeInt(this.countdownProgress);
    	
        out.writeInt(this.gameMode);
        out.writeBoolean(this.showAllAnswers);
        out.writeBoolean(this.timed);

    	out.writeInt(this.round);
        out.writeInt(this.questionIndex);
        out.writeInt(this.questionNumber);

    	out.writeInt(this.questionId);
    	out.writeInt(this.selectedAnswer);
    	out.writeBoolean(this.answeredCorrectly);

    	out.writeInt(this.correctAnswers.size());
    	
    	for (int u = 0; u < this.correctAnswers.size(); u++) {
    	   out.writeInt(((Integer)this.correctAnswers.elementAt(u)).intValue());
    	}

    	out.writeInt(this.correctPosition);
    	out.writeInt(this.answerOrderB);
    	out.writeInt(this.answerOrderC);
    	
    	out.writeInt(this.jokerPositionB);
    	out.writeInt(this.jokerPositionC);
    	out.writeInt(this.jokersLeft);
        out.writeInt(this.jokersUsed);
        
        out.writeBoolean(this.active);
    
        if (questionLines == null) {
      	   out.writeInt(0);
        } else {
      	   out.writeInt(questionLines.length);
           for (int q = 0; q < questionLines.length; q++) {
              out.writeUTF(questionLines[q]);
           }
        }
      
        // writeUTF throws on a null string, and before the first question is prepared these
        // entries are null. The catch below then prints the error, and the method returns only the
        // bytes written so far.
        for (int a = 0; a < 3; a++) {
      	   out.writeUTF(answers[a]);
        }

        for (int a = 0; a < 3; a++) {
    	   if (wrappedAnswers[a] == null) {
      	      out.writeInt(0);
    	   } else {
    		  out.writeInt(wrappedAnswers[a].length);
              for (int w = 0; w < wrappedAnswers[a].length; w++) {
                 out.writeUTF(wrappedAnswers[a][w]);
              }
    	   }
        }

        if (resultLines == null) {
         	out.writeInt(0);
        } else {
      	  out.writeInt(resultLines.length);
          for (int r = 0; r < resultLines.length; r++) {
      	     out.writeUTF(resultLines[r]);
          }
        }
     } catch (Exception e) {
    	 System.out.println(e.toString());
    	 e.printStackTrace();
     }

     return array.toByteArray();
   }

   /**
    * Reads the fields in the order toByteArray writes them. noSelection and focusIndex are not
    * stored; they are derived here. Any read failure marks the session inactive. Because the
    * countdown times are absolute clock readings, a later resumeCountdown also skips the time the
    * application was closed.
    */
   public void restoreState(byte[] data) {
      if (data == null) return;

      DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
      try {
         this.state = input.readInt();
         this.countdownStart = input.readLong();
         this.countdownPauseTime = input.readLong();
         this.countdownProgress = input.readInt();
         
         this.gameMode = input.readInt();
         this.showAllAnswers = input.readBoolean();
         this.timed = input.readBoolean();

         this.round = input.readInt();
         this.questionIndex = input.readInt();
         this.questionNumber = input.readInt();

         this.questionId = input.readInt();
         this.selectedAnswer = input.readInt();
         // With no saved selection, noSelection keeps whatever value it had before.
         if (selectedAnswer >= 0) {
            this.noSelection = false;
         }
         
         if ((this.state == 1) || (this.state == 2)) {
        	 // On the answer and round-end screens focus goes to the button so the key action
        	 // works at once. On a question nothing is focused.
        	 this.focusIndex = 3;
         } else {
            this.focusIndex = -1;
         }
         
         this.answeredCorrectly = input.readBoolean();

         int size = input.readInt();
         this.correctAnswers.removeAllElements();
         
         for (int u = 0; u < size; u++) {
            this.correctAnswers.addElement(new Integer(input.readInt()));
         }

         this.correctPosition = input.readInt();
         this.answerOrderB = input.readInt();
         this.answerOrderC = input.readInt();
         
         this.jokerPositionB = input.readInt();
         this.jokerPositionC = input.readInt();
         this.jokersLeft = input.readInt();
         this.jokersUsed = input.readInt();
         
         this.active = input.readBoolean();
         
         int size2 = input.readInt();
         
         // A stored length of 0 keeps the current questionLines array rather than replacing it.
         if (size2 > 0) {
            this.questionLines = new String[size2];
            for (int q = 0; q < size2; q++) {
               this.questionLines[q] = input.readUTF();
            }
         }
         
         this.answers = new String[3];
         for (int a = 0; a < 3; a++) {
            this.answers[a] = input.readUTF();
         }
         
      	 // Starts from fresh one-element arrays. A stored length of 0 therefore leaves an answer
      	 // as a single null line.
      	 this.wrappedAnswers = new String[3][1];
         for (int a = 0; a < 3; a++) {
        	size2 = input.readInt();
            if (size2 > 0) {
               this.wrappedAnswers[a] = new String[size2];
               for (int w = 0; w < size2; w++) {
                  this.wrappedAnswers[a][w] = input.readUTF();
               }
            }               
         }
         
         size2 = input.readInt();
         
         if (size2 > 0) {
            this.resultLines = new String[size2];
            for (int r = 0; r < size2; r++) {
               this.resultLines[r] = input.readUTF();
            }
         }

      } catch (Exception e) {
         System.out.println(e.toString());
         e.printStackTrace();
         this.active = false;
      }
   }
}

/*
 * Evaluates an arithmetic formula string to a double by recursive descent. getToken reads the text
 * at cursor e into the shared fields token and token_type, and parse_level1 through parse_level12
 * consume those tokens from lowest to highest precedence. The current token passes between methods
 * only through these fields, not through return values. Only +, -, * and / map to operator ids;
 * numbers, parentheses, unary minus, named functions and the device's last GPS position are also
 * handled. parse leaves the value in ans and returns an error code, so getAnswer and
 * getErrorMessage must follow the parse they report on.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.text.NumberFormat;
import java.util.Locale;

//*************************************************************************
//Description   : This is formula handler class where we manage all type of 
//                formulas.
//*************************************************************************
public class FormulaHandler{
          int e;    // index of current character being parsed
          /**
           * Value of the last parse, reset to 0 when each parse starts; getAnswer rounds it, and
           * it is kept even when an error code was set during the same parse.
           */
          double ans;

          /**
           * 0 means no error; parse and the methods it calls set codes 1 to 14, and a later error
           * overwrites an earlier one, so only the last survives for getErrorMessage.
           */
          int errCode = 0;
          /**
           * Detail text that getErrorMessage returns for codes 4, 11, 12 and 14; it may hold text
           * from an earlier error in the same parse when a later code overwrote that error.
           */
          String errMsg = "";
          
          // Current parsing expression.
          String expr;        

          String  token;       // holds current token
          byte    token_type;  // holds token's type
          
          // token types  
          private final byte NOTHING = -1;
          /**
           * A DELIMETER token with empty text is the end-of-expression marker produced by
           * getToken; parse and parse_number test for that pair.
           */
          private final byte DELIMETER   = 0;
          private final byte NUMBER      = 1;
          private final byte VARIABLE    = 2;
          private final byte FUNCTION    = 3;
          private final byte UNKNOWN     = 4;
          
          // operator constants.
          private final byte AND = 120;
          private final byte OR  = 120;
          private final byte  BITSHIFTLEFT  = 120;
          private final byte  BITSHIFTRIGHT = 120;
          private final byte  EQUAL   = 120;
          private final byte  UNEQUAL = 120;
          private final byte  SMALLER = 120;
          private final byte  LARGER  = 120;
          private final byte  SMALLEREQ = 120;
          private final byte  LARGEREQ  = 120;
          /**
           * These four ids and -1 are the only values get_operator_id returns, and eval_operator
           * switches on the same four.
           */
          private final byte  MINUS    = 1;
          private final byte  PLUS     = 2;
          private final byte  DIVIDE   = 3;
          private final byte  MULTIPLY = 4;
          private final byte  MODULUS  = 120;
          private final byte  XOR      = 120;
          private final byte  POW      = 120;
          private final byte  FACTORIAL= 120;
          
          // Maximum allowed length for expression.
              private int EXPR_LEN_MAX = 1000;
              
          /**
           * Private, so getInstance is the only way to obtain an instance.
           */
          private FormulaHandler(){}
          
              private static FormulaHandler formulaHandler;
              
              /**
               * Creates the single instance on the first call and returns it afterwards with no
               * locking, so all callers share one cursor, token, result and error code, and a
               * parse followed by its getAnswer must not overlap another caller's parse.
               */
              public static FormulaHandler getInstance(){
                      if(formulaHandler == null){
                              formulaHandler  = new FormulaHandler();
                      }
                      return formulaHandler;
              }
              
          /**
           * Returns errCode, 0 when nothing failed; the value is left in ans for getAnswer even
           * when a code was set along the way.
           */
          public int parse(String new_expr){
              try{
              // Check length of expression.
              if (new_expr.length() > EXPR_LEN_MAX){
                     System.out.println("Too long expression, maximum number of characters exceeded");
                     
                     logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Too long expression, maximum number of characters exceeded");
                     // Input over 1000 characters is rejected before any state is reset, so ans
                     // and the cursor keep the previous parse's values.
                     errCode = 1;
                     return errCode;
              }
              // Every field is reset because the one shared instance is reused: without e = 0 a
              // second call would start reading at the old cursor, and without clearing errCode an
              // earlier failure would be reported again.
              expr = new_expr;
              e = 0;
              ans = 0;

              errCode = 0;
              errMsg = "";

              // Get first token and check for expression behaviours.
              getToken();
              // An empty or whitespace-only string yields the end marker as its very first token
              // and gives code 2; for "   " getToken skips the spaces and reaches the end.
              if(token_type == DELIMETER && token.length() == 0){
                     System.out.println("Empty expression");
                     
                     logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Empty expression");
                     errCode = 2;
                     return errCode;
              }
              else ans = parse_level1();  // giving control to the farther method.

              System.out.println("Answer = "+ans);

              // After parse_level1 returns, the token must be the end marker; anything left gives
              // code 3, as in "2 3" where the token is the number 3, or "(1+2))" where it is the
              // extra ")".
              if(token_type != DELIMETER || token.length() > 0){  // check extra stuff at the end of expression
                     System.out.println("Unknown operator");
                     
                     logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Unknown operator");
                     // +,-,* like extra operator found.
                     errCode = 3;    // unknown operator error.
                     return errCode;
              }else if(token.length() > 0){
                     System.out.println("Unexpected part : "+token);

                     logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:Unexpected part : "+token);     
                     errCode = 4;
                     errMsg = "Unexpected part : "+token;
                     return errCode;
              }
              }catch(Exception err){
                      System.out.println("General Exception :"+err);
                      
                      logHandler.getInstance().appendLogEntry("<FmulHndlr:parse>:GeneralException:"+err);
                      // A null expression fails at new_expr.length() and ends here with code 5.
                      errCode = 5;
              }
              // errCode can be nonzero here although parsing finished, because deeper levels
              // record errors without stopping; for "(1+2" parse_level10 sets 6 and ans still
              // becomes 3.
              return errCode;
          }
            
          // assignment
          // A=B+C
          double parse_level1(){
                 double ans;
                      
                 // A leading name may be an assignment target: for "A=2+3" the "=" is consumed,
                 // the right side gives 5 and the name itself is dropped. Otherwise the lookahead
                 // is undone so the name is evaluated as an ordinary operand.
                 if(token_type == VARIABLE){
                      // The cursor and token are saved before the lookahead getToken so they can
                      // be restored exactly; without this "X+1" would lose X and start from "+".
                      int    e_now     = e;
                      byte token_type_now = token_type;
                             String token_now = token;

                             // check whether it is an assignment.
                             getToken();
                             // Only a lone "=" counts, because getToken merges runs of operator
                             // characters: "A==B" yields the token "==" and is not taken as an
                             // assignment.
                             if(token.equals("="))
                                    {
                                    getToken();
                                    ans = parse_level2();
                                    return ans;
                                    }
                             else 
                                    // go back a little and continue with evaluation
                                    // ignoring the assignment related stuff.
                                    {
                                     e = e_now;
                                     token_type = token_type_now;
                                     token= token_now;
                                    }
                 }
                 
                 ans = parse_level2();   // control given to next operator
                 return ans;     
          }
          
          // Level reserved for logical and comparison operations
          // (&&, ||, <<, >>, ==, !=, <, >, <=, >=); none of them is recognised yet.
          double parse_level2(){
                      double ans = parse_level3();
                      int op_id = get_operator_id(token);                     
                      while(op_id == AND    ||
                                op_id == OR     ||
                                op_id == BITSHIFTLEFT ||
                                op_id == BITSHIFTRIGHT ||
                                op_id == EQUAL || 
                                op_id == UNEQUAL  ||
                                op_id == SMALLER ||
                                op_id == LARGER ||
                                op_id == SMALLEREQ ||
                                op_id == LARGEREQ)
                      {
                             getToken(); 
                             ans = eval_operator(op_id, ans, parse_level3());
                                     
                             op_id = get_operator_id(token);
                      }
                      return ans;
          }
          
          // Level reserved for operations like (%) - modulus operation,
          //                 (^), (|); none of them is recognised yet.
          double parse_level3(){
                      double ans = parse_level4();
                      int op_id = get_operator_id(token);                     
                      while(op_id == MODULUS ||
                                op_id == POW ||
                                op_id == OR ||
                                op_id == XOR){
                             getToken(); 
                             ans = eval_operator(op_id, ans, parse_level4());             
                             op_id = get_operator_id(token);
                      }
                      return ans;     
          }

          // addition/subtraction
              double parse_level4(){
                 // The left operand comes from level 5, then each + or - is consumed and its right
                 // operand parsed before folding, so the operators are left-associative: "8-3-2"
                 // gives (8-3)-2 = 3, not 8-(3-2) = 7.
                 double ans = parse_level5();    
                 int op_id = get_operator_id(token);
                 
                 while(op_id == PLUS || op_id == MINUS){
                        getToken();
                        ans = eval_operator(op_id, ans, parse_level5());            
                        op_id = get_operator_id(token);
                 }
                 return ans;
          }     
          
          // multiplication/division
          double parse_level5(){
                 // Because level 4 draws its operands from here, * and / bind tighter than + and
                 // -: "2+3*4" gives 2+12 = 14, and "8/2*2" gives (8/2)*2 = 8.
                 double ans = parse_level6();
                 int op_id = get_operator_id(token);
                 
                 // Keep looping as long we get proper operator. 
                 while(op_id == MULTIPLY || op_id == DIVIDE || op_id == POW || op_id == FACTORIAL ){
                        getToken();
                        ans = eval_operator(op_id, ans, parse_level6());            
                        op_id = get_operator_id(token);
                 }
                 return ans;
          }     
          
          // Level reserved for operations like (!); not recognised yet.
          double parse_level6(){
                 double ans = parse_level7();
                 int op_id = get_operator_id(token);
                 
                 // Keep looping as long we get proper operator. 
                 while(op_id == FACTORIAL){
                        getToken();
                        ans = eval_operator(op_id, ans,parse_level7() );            
                        op_id = get_operator_id(token);
                 }
                 return ans;
          }
          
          // Factorial.
          double parse_level7(){
                 double ans = parse_level8();
                 int op_id = get_operator_id(token);
                 
                 // Keep looping as long we get proper operator. 
                 while(op_id == FACTORIAL){
                        getToken();
                        ans = eval_operator(op_id, ans, 0.0d); // right operand is null for factorial operator.           
                        op_id = get_operator_id(token);
                 }
                 return ans;
          }
          
          // Unary minus.
          double parse_level8(){
                 double ans;
                 // A minus where an operand starts is unary and applies to the single element that
                 // follows, before any * or /: "-2*3" gives (-2)*3 = -6 and "2--3" gives 2-(-3) =
                 // 5. Only one minus is taken here, so in "--3" the second "-" reaches
                 // parse_number, which sets code 9.
                 int op_id = get_operator_id(token);
                 
                 if(op_id == MINUS){
                       getToken();
                       ans = parse_level9();
                       ans = -ans;                        // negate the answer
                 }
                 else ans = parse_level9();
                 return ans;
          }     
          
          // Function call check
          double parse_level9(){
                 double ans;
                 // getToken gives FUNCTION only to a name followed by "(", so both function paths
                 // can rely on the next token being the opening parenthesis.
                 if(token_type == FUNCTION){
                         // more than one argument functions falls here.
                      String fn_name = token;
                      fn_name = fn_name.toUpperCase(Locale.US);  // Function name case is not important.
                      
                      // These three names take two arguments and go to parse_level12; every other
                      // name, known or not, takes the one-argument path and is checked only in
                      // eval_function.
                      if(fn_name.equals("MIN") || fn_name.equals("MAX") || fn_name.equals("POWER")){
                             ans = parse_level12();
                      }
                      // functions which accept one argument.
                      else ans = parse_level11();  
                 }
                 else             // parse an element
                 ans = parse_level10();             
                 return ans;
          }     
                
          /**
           * Evaluates a one-argument call: getToken moves from the name to "(", and parse_level10
           * evaluates the bracketed argument and consumes ")". eval_function then applies the
           * name, so "SQRT(16)" gives 4, while an unknown name such as "FOO(1)" gives 0 with code
           * 11.
           */
          double parse_level11(){
                 double ans;
                 String fn_name = token;
                 fn_name = fn_name.toUpperCase(Locale.US);  // Function name is not case sensitive.
                 getToken();
                 ans = parse_level10();  
                 return eval_function(fn_name, ans, 0d);
          }
          
          /**
           * Evaluates MIN, MAX or POWER with two arguments. For "MAX(2,5)" the first parse_level10
           * starts at "(", reads 2 and stops on the comma without consuming it. The second starts
           * at that comma, reads 5 and consumes ")", so eval_function gets 2 and 5 and returns 5.
           */
          double parse_level12(){
                 double ans,arg1,arg2;
                 String fn_name = token;
                 fn_name = fn_name.toUpperCase(Locale.US);  // Function name is not case sensitive.
                 getToken();
                 
                 arg1 = parse_level10();
                 // With only one argument, as in "MAX(2)", the first call has already consumed
                 // ")", so this call meets the end marker; parse_number sets code 8 and supplies
                 // 0, giving MAX(2,0) = 2.
                 arg2 = parse_level10();
                 ans  = eval_function(fn_name, arg1, arg2);
                 return ans;
          }
          
          // leaves elements.
          // (3+4)*5  here we can use functions on elements also like numbers , Methods , variables ...
          double parse_level10(){
                 double ans = 0.0;
                 
                 // Both "(" and "," open a sub-expression, so the second argument of a
                 // two-argument function is read the same way as a bracketed one.
                 if ( token_type == DELIMETER  &&
                      (token.equals("(") || token.equals(",")) &&
                      token.length() == 1 ){
                              // opening parenthesis or argument separator found.
                              getToken();         
                              // The inside restarts at level 2, so further brackets, calls and
                              // operators may appear between the brackets.
                              ans = parse_level2();
                              
                              // check for ending parenthesis or the next argument. 
                              try{
                              // The sub-expression must end on ")" or ","; anything else sets code
                              // 6, but the value is still returned. Afterwards a ")" is consumed,
                              // while a "," is left for the next argument.
                              if((token_type != DELIMETER || !token.equals(")") || token.length() == 0) && !token.equals(",")){
                                                 System.out.println("Parentesis ) missing");
                                                    logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_level10>:Parentesis ) missing");
                                                 errCode = 6;    
                              }
                              }catch(Exception e){
                                        System.out.println("<FmulHndlr:parse_level10>:"+this.e);

                                    logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_level10>:"+this.e);
                                    errCode = 7;
                         }
                              // If not comma , get next token
                              if(!token.equals(",")) getToken();
                 }else  ans = parse_number();  // evenaluate actual numbers
                 return ans;
          }     
          /** Parse different types of elements according to their types. */
          double parse_number(){
                 double ans = 0.0d;
                 try{
                         switch(token_type){
                                // parseDouble reads the exponent forms getToken builds, such as
                                // "5E-5". If it throws, as for "1.2.3", the catch below returns 0
                                // before getToken runs, so the bad token stays current and parse
                                // later reports code 3.
                                case NUMBER :           ans = Double.parseDouble(token);
                                                            // Each successful branch calls getToken, which is
                                                            // how an operand is consumed; the error branches
                                                            // leave the token in place.
                                                            getToken();
                                                            break;
                                            case VARIABLE : ans = eval_variable(token);
                                                            getToken();
                                                            break;
                                            default : 
                                    // An empty token means the input ran out where a value was
                                    // needed, as in "2+", giving code 8; a delimiter such as the
                                    // ")" in "2*)" gives code 9.
                                    if(token.length() == 0)
                                        {
                                               System.out.println("Unexpected end of expression");

                                               logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_number>:Unexpected end of expression" );
                                               errCode = 8;
                                        }
                                    else    
                                               {System.out.println("Value expected");

                                               logHandler.getInstance().appendLogEntry("<FmulHndlr:parse_number>:Value expected");
                                               errCode = 9;
                                               }
                       }
        }catch(Exception e){
        }
         return ans;
    }

          // Variables are not supported; every variable evaluates to 0.
          double eval_variable(String var_name){
             double ans = 0;
              return ans;
          }
          
          /**
           * Maps an upper-cased function name to its value; only MAX, MIN and POWER read arg2. The
           * trigonometric functions take radians as Math does, so "SIN(0)" gives 0 and "COSEC(0)"
           * gives 1/0 = Infinity without an exception.
           */
          double eval_function(String fname, double arg1, double arg2){
                 double ans=0.0d;
                 try{
                             fname = fname.toUpperCase(Locale.US);
                             
                             // Custom functions
                             if(fname.equals("LONGITUDE")){
                                    try{
                                                        // Gets the location service through the static
                                                        // context CellicaDatabase.contextForLog and reads
                                                        // the last fix the GPS provider already holds,
                                                        // without asking for a new one. When there is no fix
                                                        // the location is null, getLongitude throws and the
                                                        // answer falls back to 0; the argument values are
                                                        // not used.
                                                        Location location = ((LocationManager)CellicaDatabase.contextForLog.getSystemService(Context.LOCATION_SERVICE)).
                                                                             getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                        ans   = location.getLongitude();
                                                }catch(Exception err){
                                                        ans = 0.0d;
                                        }
                             }
                             else if(fname.equals("LATITUDE")){
                                    try{
                                                        // Same lookup as for LONGITUDE, giving the latitude,
                                                        // or 0 when no fix can be read.
                                                        Location location = ((LocationManager)CellicaDatabase.contextForLog.getSystemService(Context.LOCATION_SERVICE)).
                                                                             getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                        ans   = location.getLatitude();
                                                }catch(Exception err){
                                                        ans = 0.0d;
                                        }
                                       }
                             else if(fname.equals("SIN")) ans = Math.sin(arg1);
                             else if(fname.equals("NUM")) ans = arg1;
                             else if(fname.equals("COS")) ans = Math.cos(arg1);
                             else if(fname.equals("TAN")) ans = Math.tan(arg1);
                             else if(fname.equals("COSEC")) ans = 1/Math.sin(arg1);
                             else if(fname.equals("SEC")) ans = 1/Math.cos(arg1);
                             else if(fname.equals("COT")) ans = 1/Math.tan(arg1);
                             else if(fname.equals("SQRT")) ans = Math.sqrt(arg1);
                             else if(fname.equals("INT")){
                                    // Truncates toward zero: 3.75 gives 3 and -2.5 gives -2.
                                                ans = (long) arg1;
                                        }else if(fname.equals("ABS")) ans = Math.abs(arg1);
                             else if(fname.equals("LOG")) ans = Math.log(arg1);      // natural logarithm.
                             else if(fname.equals("EXP")) ans = Math.exp(arg1);
                             else if(fname.equals("MAX")) ans = Math.max(arg1, arg2);
                             else if(fname.equals("MIN")) ans = Math.min(arg1, arg2);
                                    else if(fname.equals("POWER")){
                                            // POWER(2,3) = 8, POWER(2,-1) = 0.5, POWER(4,0.5) = 2.
                                            ans = Math.pow(arg1, arg2);
                                    }
                                     else{
                                              System.out.println("Unknown Function : "+fname);
                                              
                                              logHandler.getInstance().appendLogEntry("<FmulHndlr:eval_function>:Unknown Function : "+fname);
                                              errMsg = "Unknown Function : "+fname;
                                              errCode = 11;
                                     }
                             }catch(Exception err){
                                            System.out.println("Syntax error:"+err);
                                            
                                            logHandler.getInstance().appendLogEntry("<FmulHndlr:eval_function>:Syntax error:"+err);
                                            errCode = 10;

                                            // a failed evaluation is finally reported as an unknown function.
                                            System.out.println("Unknown Function : "+fname);
                                            
                                            logHandler.getInstance().appendLogEntry("<FmulHndlr:eval_function>:Unknown Function : "+fname);
                                            errMsg = "Unknown Function : "+fname;
                                            errCode = 11;
                                            ans = 0.0d;
                         }
                 return ans;
          }
          
          // Evaluate the operator.
          double eval_operator(int op_id, double lhs, double rhs){
                 // Applies one of the four arithmetic ids to double operands, so dividing by zero
                 // never throws: 1/0 gives Infinity and 0/0 gives NaN.
                 double ans = 0;
                 try{
                         switch(op_id){
                                case PLUS  :   ans = lhs + rhs;
                                              break;
                                              case MINUS :   ans = lhs - rhs;
                                              break;
                                            case MULTIPLY: ans = lhs * rhs;
                                                         break;
                                            case DIVIDE:   ans = lhs / rhs;
                                                         break;
                                            default:       System.out.println("Unknown Operation : "+token);
                                                        
                                                         logHandler.getInstance().appendLogEntry("<FmulHndlr:eval_operator>:Unknown Operation : "+token);
                                                         errMsg = "Unknown Operation : "+token;
                                                         errCode = 12;
                                }    
                 }catch(Exception e){ 
                         System.out.println("Unknown Operation : "+e);

                         logHandler.getInstance().appendLogEntry("<FmulHndlr:eval_operator>:Unknown Operation : "+e);
                         errCode = 13;
        }           
                 return ans;
          }

          /**
           * Maps a token to an id by exact text only, so merged operator runs such as "**" or
           * "+*", and every other token, give -1. That value ends every operator loop, so "2**3"
           * stops after 2 and parse reports code 3.
           */
          int get_operator_id(String operator){
                 if(operator.equals("-")) return MINUS;
                     else if(operator.equals("+")) return PLUS;
                     else if(operator.equals("*")) return MULTIPLY;
                     else if(operator.equals("/")) return DIVIDE;
                     else return -1;
          }       
          
          //        Recieves next token.
          void getToken(){
                 // Reads one token starting at e and leaves e just past it; clearing token and
                 // token_type first means the previous token never carries into the new one, even
                 // when an exception cuts the scan short.
                 token_type = NOTHING;
                 token = "";
                 int t = 0;
              try{
                     // check for end of expression.              
                     if(e == expr.length()){
                            token_type = DELIMETER;
                            return;
                     }
                     
                     //     skip over whitespace 
                     while(expr.charAt(e) == ' '||
                                       expr.charAt(e) == '\t'){
                                    ++e;
                                    // check for end of expression.
                                    if(e == expr.length()){
                                            token_type = DELIMETER;
                                            return;
                                    }
                     }
                     
                     // minus sign.
                     if(expr.charAt(e) == '-' ){
                                    token_type = DELIMETER;
                                    token += expr.charAt(e++);
                                    return;
                             }
                     // The comma is returned alone so parse_level10 can recognise it as an
                     // argument separator.
                     if(expr.charAt(e) == ',' ){
                                    token_type = DELIMETER;
                                    token += expr.charAt(e++);
                                    return;
                             }
                     // parentheses are always single-character tokens.
                     if(expr.charAt(e) == '(' || expr.charAt(e) == ')'){
                                    token_type = DELIMETER;
                                    token += expr.charAt(e++);
                                    return;
                             }
                             
                     // Check for delimenters.    
                     if(isDelimeter(e)){
                            token_type = DELIMETER;
                            while(isDelimeter(e)){
                                   token += expr.charAt(e++);
                            }
                     }
        
                     // Get number with exponent + and - : eg 5E+5, 5E-5
                     else if(isDigitDot(e)){
                            token_type = NUMBER;
                                        while(isDigitDot(e)){
                                               token += expr.charAt(e++);
                                        }
                                        
                                        // now get the exponent part if any
                                        if(( new String(""+expr.charAt(e)) ).equalsIgnoreCase("E")){
                                               token += expr.charAt(e++);
                                               
                                               if(expr.charAt(e) == '+' 
                                                              || expr.charAt(e) == '-'){
                                                      token += expr.charAt(e++);
                                               }
                                               // An exponent with no digits, as in "5E", yields the
                                               // token "5E", which parseDouble in parse_number
                                               // rejects.
                                               while(isDigit(e)){
                                                 token += expr.charAt(e++);
                                               }
                                        }
                            
                     }
                     // check for variables/functions.
                     else if(isAlpha(e)) {
                            while(isAlpha(e) || isDigit(e)){
                                   token += expr.charAt(e++);
                            }
                            // checking for function, when it's name is followed by (
                            int i = e;
                            while(i < expr.length()){
                                   if(expr.charAt(i) == ' '
                                                     || expr.charAt(i) == '\t'){
                                          i++;
                                   }
                                   else break;
                            }
                            if(i < expr.length() && ( new String(""+expr.charAt(i))).equals("(")){
                                   token_type = FUNCTION;          // function 
                            }
                            else token_type = VARIABLE;     // variable
                     }
                     // character that doesn't forms a token.
                     else {
                            token_type = UNKNOWN;
                            while(e != expr.length()){
                                   token += expr.charAt(e++);
                            }
                            System.out.println("Syntax error in part : "+token);

                            logHandler.getInstance().appendLogEntry("<FmulHndlr:getToken>:Syntax error in part : "+token);
                            errMsg = "Syntax error in part : "+token;
                            errCode = 14;
                     }
              }catch(Exception e){
              }
          }
          
          /**
           * Reports whether pos holds a comma; as in the other character tests below, a pos at or
           * past the end makes charAt throw and the answer false.
           */
          boolean isComma(int pos){
             boolean found = false;
             try{
                 String Delimeter =","; 

                 if( Delimeter.indexOf(expr.charAt(pos))  != -1 ){
                        found = true;
                     }  
             }catch(Exception ex){
             }
                 return found;
          }          
          /**
           * That false result at the end of the string is what stops the scanning loops in
           * getToken without an explicit length check; '-' is not part of this set.
           */
          boolean isDelimeter(int pos){
             boolean found = false;
             try{
                 String Delimeter ="&|<>=+/*%^!"; 

                 if( Delimeter.indexOf(expr.charAt(pos))  != -1 ){
                        found = true;
                     }  
             }catch(Exception ex){
             }
                 return found;
          }
          /**
           * The character is upper-cased with Locale.US before the lookup, so "a" and "A" both
           * match, and "_" counts as a letter.
           */
          boolean isAlpha(int pos){
                 boolean found = false;
                 try{
                      String Alphabets ="ABCDEFGHIJKLMNOPQRSTUVWXYZ_"; 
                 
                      String ch = ""+expr.charAt(pos);
                      ch = ch.toUpperCase(Locale.US);
                     
                      if( Alphabets.indexOf(ch)  != -1 ){
                             found = true;
                          }
                 }catch(Exception ex){
                 } 
                      return found;
          }
          
          /**
           * Only ASCII digits count here; the exponent loop in getToken uses this test, so no dot
           * is taken after E.
           */
          boolean isDigit(int pos){
             boolean found = false;
             try{
                 String Digits ="0123456789"; 

                 if( Digits.indexOf(expr.charAt(pos))  != -1 ){
                        found = true;
                     }  
             }catch(Exception ex){
             }
                 return found;
          }
          /**
           * Digits plus the dot, so a number may collect several dots, as in "1.2.3", which
           * parseDouble then rejects.
           */
          boolean isDigitDot(int pos){
                 boolean found = false;
                 try{
                     String Digits ="0123456789."; 
                     
                     if( Digits.indexOf(expr.charAt(pos))  != -1 ){
                            found = true;
                         }  
                 }catch(Exception ex){
                 }
                     return found;
          }
                
              /**
               * Turns errCode into text: most codes have fixed text, and codes 4, 11, 12 and 14
               * return errMsg. Code 0 falls to the default, so the text only means something after
               * parse returned a nonzero code.
               */
              public String getErrorMessage(){
                       String s;
                       
                       switch( errCode ){
                         case 1:
                                                s = "Too long expression, maximum number of characters exceeded";
                                  break;
                             case 2:
                                                s = "Empty expression";
                                  break;
                             case 3:
                                                s = "Unknown operator";
                                  break;
                          case 4:
                                                s = errMsg;
                                  break;
                          case 5:
                                                s = "Error Code 5:General exception";
                                  break;
                          case 6:
                                                s = "Parentesis \')\' missing";
                                  break;
                          case 7:
                                                s = "Error Code 7:General exception";
                                  break;
                          case 8:
                                                s = "Unexpected end of expression";
                                  break;
                          case 9:
                                                s = "Value expected";
                                  break;
                          case 10:
                                                s = "Syntax error";
                                  break;
                            case 11:
                                                s = errMsg;
                                  break;
                            case 12:
                                                s = errMsg;
                                  break;
                            case 13:
                                                s = "Error Code 13:Unknown Operation";
                                  break;
                            case 14:
                                                s = errMsg;
                               break;
                           default:
                                           s = "Error Code 15:General exception";
                       }
                       
                   return s;
              }
          
              /**
               * Rounds ans to 4 decimals by formatting and re-parsing, so 2/3 gives 0.6667. A value
               * that the format can't give as a number, such as Infinity, is returned as it is.
               */
              public double getAnswer(){
                   double answer;
                      try{
                           // Locale.US fixes '.' as the decimal separator, which
                           // Double.parseDouble needs, whatever the device locale.
                           NumberFormat nofAns = NumberFormat.getInstance(Locale.US);
                           
                               // Without this, grouping would turn 12345.5 into "12,345.5000",
                               // which parseDouble rejects.
                               nofAns.setGroupingUsed(false);
                               nofAns.setMaximumFractionDigits(4);     
                               nofAns.setMinimumFractionDigits(4);   
                               
                               answer = Double.parseDouble(nofAns.format(ans));
                       }catch(Exception e){
                               answer = ans;
                       }    
                         return answer;
              }  
}

/*
 * Calls a method of a wrapped Action chosen by the Request's path. The method table is built on
 * first use from the Action's declared methods. Each method is keyed by its InterfaceMethod value,
 * or by its own name when it has no such annotation.
 */
package com.android.base.webview.interaction.interfaces;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionProxy {

	private Map<String, Method> bridgeMaps = new HashMap<String, Method>();
	private Action action;
	
	public ActionProxy(Action action){

		 this.action = action;
		
	}
	
	private void initMethods(){
		
		Class<?> clz = action.getClass();
		 Method[] methods = clz.getDeclaredMethods();
		 
		 Method method = null;
		 for (int i = 0; i < methods.length; i++) {
			 method = methods[i];

			 Annotation annos = method.getAnnotation(InterfaceMethod.class);

			 String methodName = null;
			 if (annos != null) {
				 InterfaceMethod annosName = (InterfaceMethod) annos;
				 methodName = annosName.value();
			 }
			 else
				 methodName = method.getName();


			 // A later method with the same key overwrites an earlier one, so overloads collapse
			 // to a single entry.
			 bridgeMaps.put(methodName, method);
		 }
	}

	 public boolean invokeMethod(Request request){
		 
		 if(bridgeMaps.size() == 0){
			 initMethods();
		 }
		 
		 String methodName = request.getPath();

		 Method method = bridgeMaps.get(methodName);
		 
		 boolean handled = false;

		 if(method == null)
			 return handled;
		 
		 Class<?>[] params = method.getParameterTypes();
		 
		 // A method with no parameters is called bare. Any other method gets the Request as its
		 // only argument. Any exception is printed and reported as false.
		 if(params == null || params.length == 0){
			 try {
				 method.setAccessible(true);
				 method.invoke(action);
				 handled = true;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 
			 return handled;
		 }

		 
		 try {
			 method.setAccessible(true);
			 method.invoke(action, request);
			 handled = true;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return handled;
	 }

	
}
